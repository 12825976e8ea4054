/*
 * A list row holding a fingerprint string, drawn with the fingerprint row layout.
 */
package us.zoom.proguard

import us.zoom.videomeetings.R

class EncryptDataFingerPrintItem(val fingerPrint: String) :
    EncryptVoicemailItem(R.layout.zm_item_encrypt_data_fingerprint_item)
