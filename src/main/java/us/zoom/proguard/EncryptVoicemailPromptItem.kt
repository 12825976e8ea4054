/*
 * A row holding one prompt text, drawn with the prompt row layout.
 */
package us.zoom.proguard

import us.zoom.videomeetings.R

class EncryptVoicemailPromptItem(val text: CharSequence) :
    EncryptVoicemailItem(R.layout.zm_item_encrypt_data_prompt_item)
