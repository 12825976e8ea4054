package us.zoom.proguard

import us.zoom.videomeetings.R

/** A row that shows that more rows are being loaded. */
class EncryptVoicemailLoadingItem : EncryptVoicemailItem(R.layout.zm_item_encrypt_data_loading_item)
