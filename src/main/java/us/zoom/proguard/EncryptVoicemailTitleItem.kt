/*
 * A row holding one title text, drawn with the title row layout.
 */
package us.zoom.proguard

import us.zoom.videomeetings.R

class EncryptVoicemailTitleItem(val text: CharSequence) :
    EncryptVoicemailItem(R.layout.zm_item_encrypt_data_title_item)
