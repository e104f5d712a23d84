/*
 * Reads jacket settings for one app from a config.xml file and keeps them as strings, falling back
 * to the field defaults. The constructor does the whole parse at once, and getJacket then only
 * returns the value it found.
 */
package com.galsanix.vividruntime.launcher;

import android.util.Xml;

import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public final class JacketConfig {
    private String appId = "";
    private String jacket = "false";
    private String jacketColor = "0";
    private String jacketImage = "";
    private String jacketTitle = "";

    public JacketConfig(String str, String str2) {
        FileInputStream fileInputStream = null;
        this.appId = str;
        try {
            XmlPullParser newPullParser = Xml.newPullParser();
            // The path is the second argument, then the app id, then config.xml. For example, base
            // "/data/apps" and id "a1" give "/data/apps/a1/config.xml".
            fileInputStream = new FileInputStream(str2 + "/" + str + "/config.xml");
            newPullParser.setInput(fileInputStream, "UTF-8");
            while (true) {
                newPullParser.next();
                // In XmlPullParser, event type 1 is END_DOCUMENT and 2 is START_TAG, so the loop
                // looks at start tags until the document ends.
                if (newPullParser.getEventType() == 1) {
                    break;
                } else if (newPullParser.getEventType() == 2) {
                    if ("ggee_jacket".equals(newPullParser.getName())) {
                        // A failure reading one tag's text only leaves that field at its default;
                        // the loop goes on with later tags.
                        try {
                            this.jacket = newPullParser.nextText();
                        } catch (Exception e) {
                            new StringBuilder("error jacket xml :").append(e.toString());
                        }
                    } else if ("ggee_jacket_color".equals(newPullParser.getName())) {
                        try {
                            this.jacketColor = newPullParser.nextText();
                        } catch (Exception e2) {
                            new StringBuilder("error jacket xml :").append(e2.toString());
                        }
                    }
                }
            }
        } catch (Exception e4) {
        } finally {
            // A missing file or a parse error is dropped silently, leaving the defaults. The
            // stream is closed here however the parse ended.
            if (fileInputStream != null) {
                try {
                    new StringBuilder("in close:").append(fileInputStream);
                    fileInputStream.close();
                } catch (Exception e5) {
                }
            }
        }
    }

    public final String getJacket() {
        return this.jacket;
    }
}
