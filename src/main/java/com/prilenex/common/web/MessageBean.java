package com.prilenex.common.web;

import java.io.Serializable;

/**
 * A user message kept in the session so that a page can show it after a
 * redirect.
 */
public class MessageBean implements Serializable {

    private static final long serialVersionUID = 2871532764049017391L;

    private final String topic;

    private final String key;

    private final String level;

    private final String source;

    /**
     * @param topic The message topic, e.g. "trial".
     * @param key The message key within the topic, e.g. "expired".
     * @param level The severity, e.g. "WARN" or "ERROR".
     * @param source Where the message text is found, e.g. "FILE".
     */
    public MessageBean(String topic, String key, String level, String source) {
        this.topic = topic;
        this.key = key;
        this.level = level;
        this.source = source;
    }

    public String getTopic() {
        return topic;
    }

    public String getKey() {
        return key;
    }

    public String getLevel() {
        return level;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return new StringBuffer(level).append(" ").append(topic).append(".").append(key).toString();
    }
}
