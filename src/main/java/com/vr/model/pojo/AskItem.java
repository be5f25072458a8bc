/*
 * Question entry with its replies, deserialised from server data; two items are equal exactly when
 * their ids match.
 */
package com.vr.model.pojo;

import com.jacky.table.Unproguard;

public class AskItem implements Unproguard {
    public String created_at;
    public String hits;
    public String id;
    public String is_ask;
    public String status;
    public String title;
    public Reply[] reply;
    public String type;
    public String user_id;
    public boolean isMyAsk;
    public boolean end;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || AskItem.class != obj.getClass()) return false;
        AskItem other = (AskItem) obj;
        // Equality uses id only, matching hashCode, so entries with the same id collapse in sets
        // and maps.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public int replySize() {
        // A missing reply array counts as zero replies.
        return reply == null ? 0 : reply.length;
    }

    public boolean isAnswer() {
        // Only the status string "2" counts as answered; any other value, null included, does not.
        return "2".equals(status);
    }

    public static class Reply implements Unproguard {
        public String content;
        public String created_at;
        public String user_id;
        public boolean ask;
    }
}
