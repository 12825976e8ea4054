package us.zoom.proguard

import androidx.annotation.DrawableRes
import us.zoom.videomeetings.R

/**
 * An identity (a device or a key holder) with its icon, its title and, when not null, its
 * subtitle. A null checked shows no checkbox; otherwise the row can be checked.
 */
class EncryptVoicemailIdentityItem(
    @DrawableRes val iconResId: Int,
    val title: CharSequence,
    val subTitle: CharSequence?,
    var checked: Boolean?
) : EncryptVoicemailItem(R.layout.zm_item_encrypt_data_identity_item)
