package com.galsanix.vividruntime.utils.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Reads and writes a preferences map as a {@code <map>} XML document (string, int, long, float, boolean, set). */
public final class XmlMapStreamer {

    public static Map read(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, "UTF-8");
        Map map = new HashMap();
        Set set = null;
        String setName = null;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.END_TAG && "set".equals(p.getName())) {
                map.put(setName, set);
                set = null;
            }
            if (ev != XmlPullParser.START_TAG) continue;
            String tag = p.getName(), name = p.getAttributeValue(null, "name"), v = p.getAttributeValue(null, "value");
            if (tag.equals("set")) {
                set = new HashSet();
                setName = name;
            } else if (tag.equals("string")) {
                String text = p.nextText();
                if (set != null) set.add(text); else map.put(name, text);
            } else if (tag.equals("int")) {
                map.put(name, Integer.valueOf(v));
            } else if (tag.equals("long")) {
                map.put(name, Long.valueOf(v));
            } else if (tag.equals("float")) {
                map.put(name, Float.valueOf(v));
            } else if (tag.equals("boolean")) {
                map.put(name, Boolean.valueOf(v));
            } else if (!tag.equals("map")) {
                throw new XmlPullParserException("unknown tag " + tag);
            }
        }
        return map;
    }

    public static void write(Map map, OutputStream out) throws XmlPullParserException, IOException {
        XmlSerializer s = Xml.newSerializer();
        s.setOutput(out, "UTF-8");
        s.startDocument("UTF-8", true);
        s.startTag(null, "map");
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String name = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof String) {
                s.startTag(null, "string").attribute(null, "name", name).text((String) v).endTag(null, "string");
            } else if (v instanceof Set) {
                s.startTag(null, "set").attribute(null, "name", name);
                for (Object item : (Set) v) s.startTag(null, "string").text(String.valueOf(item)).endTag(null, "string");
                s.endTag(null, "set");
            } else if (v != null) {
                String tag = v instanceof Integer ? "int" : v instanceof Long ? "long" : v instanceof Float ? "float" : "boolean";
                s.startTag(null, tag).attribute(null, "name", name).attribute(null, "value", v.toString()).endTag(null, tag);
            }
        }
        s.endTag(null, "map");
        s.endDocument();
        out.flush();
    }
}
