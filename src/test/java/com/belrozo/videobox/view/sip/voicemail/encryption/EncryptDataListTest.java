/*
 * Binds one item of each row type to the encrypt-data adapter inside a RecyclerView, then checks
 * each row's bound views and the check flow. A tap on an identity row must do three things: flip
 * its check box, write the new state back into the item, and call the adapter's check listener
 * exactly once with that item and state. The listener is a Kotlin function type, so the Java
 * lambda has to return kotlin.Unit.INSTANCE.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ClientTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.EncryptDataFingerPrintItem;
import us.zoom.proguard.EncryptVoicemailIdentityItem;
import us.zoom.proguard.EncryptVoicemailItem;
import us.zoom.proguard.EncryptVoicemailLabelItem;
import us.zoom.proguard.EncryptVoicemailLoadingItem;
import us.zoom.proguard.EncryptVoicemailPromptItem;
import us.zoom.proguard.EncryptVoicemailTitleItem;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class EncryptDataListTest extends ClientTestBase {
    @Test
    public void theListShowsEachRowTypeAndATapTogglesACheckableIdentity() {
        ZMActivity activity = hostActivity();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ZMEncryptDataAdapter adapter = new ZMEncryptDataAdapter(activity);
        // Each entry is {item, checked} as the listener received it; the asserts read index 0 as
        // the item and index 1 as the state.
        List<Object[]> checks = new ArrayList<>();
        adapter.setItemCheckListener((item, checked) -> {
            checks.add(new Object[] {item, checked});
            return kotlin.Unit.INSTANCE;
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Checked and with a subtitle, while the next item has neither. That pair covers the
        // VISIBLE and GONE subtitle cases and both check states.
        EncryptVoicemailIdentityItem phone = new EncryptVoicemailIdentityItem(R.drawable.zm_buddy_avatar, "Pixel 8", "Added today", true);
        EncryptVoicemailIdentityItem laptop = new EncryptVoicemailIdentityItem(R.drawable.zm_buddy_avatar, "Laptop", null, false);
        // Order matters: the asserts read rows by child position 0 to 6, so each item's list index
        // is its row index.
        List<EncryptVoicemailItem> items = Arrays.asList(
                new EncryptVoicemailTitleItem("Encrypted voicemail"),
                new EncryptVoicemailPromptItem("Choose the devices that can read it"),
                new EncryptVoicemailLabelItem("Devices"),
                phone,
                laptop,
                new EncryptVoicemailLoadingItem(),
                new EncryptDataFingerPrintItem("3F2A 91C0"));
        adapter.setData(items);
        // Rows exist as children only after the list is laid out, and the count of seven holds
        // only if all seven rows fit in the laid-out height.
        layout(list);

        assertEquals(7, list.getChildCount());
        assertEquals("Encrypted voicemail", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Choose the devices that can read it", ((TextView) list.getChildAt(1).findViewById(R.id.prompt)).getText().toString());
        assertEquals("Devices", ((TextView) list.getChildAt(2).findViewById(R.id.label)).getText().toString());
        View phoneRow = list.getChildAt(3);
        View laptopRow = list.getChildAt(4);
        assertEquals("Pixel 8", ((TextView) phoneRow.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals(View.VISIBLE, phoneRow.findViewById(R.id.itemSubTitle).getVisibility());
        assertTrue(((CheckBox) phoneRow.findViewById(R.id.checkBox)).isChecked());
        assertEquals(View.GONE, laptopRow.findViewById(R.id.itemSubTitle).getVisibility());
        assertFalse(((CheckBox) laptopRow.findViewById(R.id.checkBox)).isChecked());
        // The loading row is checked through its drawable, which must be an Animatable that is
        // already running once the row is bound.
        assertTrue(((Animatable) ((ImageView) list.getChildAt(5).findViewById(R.id.ivListLoading)).getDrawable()).isRunning());
        // The row adds the label in front of the value, so the item holds only the bare
        // fingerprint text.
        assertEquals("Fingerprint: 3F2A 91C0", ((TextView) list.getChildAt(6).findViewById(R.id.tvFingerPrint)).getText().toString());

        // The click goes to the row view, not to the check box, so the row itself has to pass the
        // tap on to the toggle.
        laptopRow.performClick();

        assertTrue(((CheckBox) laptopRow.findViewById(R.id.checkBox)).isChecked());
        // getChecked returns a Boolean, so it is compared with Boolean.TRUE; the change is made on
        // the laptop item object itself.
        assertEquals(Boolean.TRUE, laptop.getChecked());
        assertEquals(1, checks.size());
        assertSame(laptop, checks.get(0)[0]);
        assertEquals(true, checks.get(0)[1]);
    }
}
