/*
 * Takes its session id and web file id from the arguments that showFileViewer sets, and
 * showFileViewer hosts it in a SimpleActivity under the caller's request code. onCreateView looks
 * the file up in the file content manager and closes at once with finishFragment(false) when there
 * is no manager or no file. Otherwise it fills in the name and type, decides the Delete button
 * from the owner jid and releases the file object. The Delete click calls the manager with the
 * same two ids.
 */
package com.belrozo.videobox.view.mm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.mediaplayer.ZMMediaPlayerActivity
import us.zoom.proguard.ZmBaseFragment
import us.zoom.proguard.ZmChatHelper
import us.zoom.proguard.ZoomMessengerHelper
import us.zoom.videomeetings.R

/**
 * A plain viewer of a chat's file: its name and content type, and for my own file a Delete that
 * deletes it in the engine; a video's downloaded copy opens in the player on top. It answers
 * RESULT_OK with "action" (1: deleted) and "zoomFileWebId".
 */
class MMContentFileViewerFragment : ZmBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zm_mm_content_file_viewer, container, false)
        val sessionId = arguments?.getString(ARG_SESSION_ID)
        val webFileId = arguments?.getString(ARG_WEB_FILE_ID)
        val mgr = ZmChatHelper.getFileContentMgr()
        val file = mgr?.getFileWithWebFileID(webFileId)
        if (file == null) {
            finishFragment(false)
            return view
        }
        view.findViewById<TextView>(R.id.txtFileName).text = file.fileName
        view.findViewById<TextView>(R.id.txtContentType).text = getString(R.string.zm_lbl_file_viewer_type, file.contentType)
        // The player starts only on a first creation, not when the fragment is rebuilt from saved
        // state, so recreating the screen does not open it again.
        if (savedInstanceState == null && file.contentType.startsWith("video/")) {
            ZMMediaPlayerActivity.start(activity, file.localPath)
        }
        // Ownership is read before destroyFileObject on the next line, and the file object is not
        // touched after it is destroyed.
        val mine = file.ownerJid == ZoomMessengerHelper.getZoomMessenger()?.myself?.jid
        mgr.destroyFileObject(file)
        val delete = view.findViewById<View>(R.id.btnDelete)
        delete.visibility = if (mine) View.VISIBLE else View.GONE
        delete.setOnClickListener {
            // Only a result of 0 counts as success; any other result keeps the viewer open with
            // nothing shown.
            if (mgr.deleteFile(sessionId, webFileId) == 0) {
                finishFragment(Activity.RESULT_OK, Intent().putExtra("action", ACTION_DELETED).putExtra("zoomFileWebId", webFileId))
            }
        }
        return view
    }

    companion object {
        const val ACTION_DELETED = 1
        private const val ARG_SESSION_ID = "sessionId"
        private const val ARG_WEB_FILE_ID = "zoomFileWebId"

        /**
         * Opens the viewer on the file with webFileId of the session; the message's guid and id and
         * its server time are accepted and not acted on (the file is found by its web id).
         */
        @JvmStatic
        fun showFileViewer(
            fragment: Fragment,
            sessionId: String,
            messageXmppGuid: String,
            messageId: String,
            serverTime: Long,
            webFileId: String,
            requestCode: Int
        ) {
            val args = Bundle()
            args.putString(ARG_SESSION_ID, sessionId)
            args.putString(ARG_WEB_FILE_ID, webFileId)
            SimpleActivity.show(fragment, MMContentFileViewerFragment::class.java.name, args, requestCode)
        }
    }
}
