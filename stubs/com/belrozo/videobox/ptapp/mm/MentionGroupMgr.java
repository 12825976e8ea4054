/*
 * Stand-in for the client engine's mention-group manager (JNI bridge): the account's mention
 * groups (a name that @-mentions all of its members), as the server gives them.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MentionGroupMgr {
    private final Map<String, List<String>> members = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();

    public boolean isMentionGroup(@Nullable String jid) {
        return jid != null && members.containsKey(jid);
    }

    @NonNull
    public List<String> getMentionGroupMembers(@Nullable String jid) {
        List<String> list = members.get(jid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Nullable
    public String getMentionGroupName(@Nullable String jid) {
        return names.get(jid);
    }

    /** As the server would: a mention group with its members. */
    public void addMentionGroup(@NonNull String jid, @NonNull String name, @NonNull List<String> memberJids) {
        names.put(jid, name);
        members.put(jid, new ArrayList<>(memberJids));
    }
}
