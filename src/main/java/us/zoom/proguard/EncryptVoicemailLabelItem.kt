/*
 * A row holding one label text, drawn with the label row layout.
 */
package us.zoom.proguard

import us.zoom.videomeetings.R

class EncryptVoicemailLabelItem(val text: CharSequence) :
    EncryptVoicemailItem(R.layout.zm_item_encrypt_data_label_item)
