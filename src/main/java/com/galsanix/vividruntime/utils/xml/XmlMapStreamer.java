/*
 * Serialises a map of preference values to UTF-8 XML and reads it back: write emits a map element
 * holding one child per entry, tagged string, set, int, long, float or boolean, and read walks the
 * pull-parser events to rebuild a HashMap with the same keys and boxed value types.
 */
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

/** Reads and writes a preference map as XML: &lt;map&gt; with one element per value, named by its type. */
public final class XmlMapStreamer {
    public static HashMap read(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, "UTF-8");
        HashMap map = new HashMap();
        Set<String> set = null;
        String setName = null;
        // Only one set is open at a time; string elements seen while it is open become its
        // members, and their name attribute is ignored.
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            // Checked before the START_TAG filter because end tags never reach the branches below;
            // closing a set stores it under the name its start tag carried.
            if (e == XmlPullParser.END_TAG && "set".equals(p.getName())) {
                map.put(setName, set);
                set = null;
            }
            if (e != XmlPullParser.START_TAG) continue;
            String tag = p.getName(), name = p.getAttributeValue(null, "name"), v = p.getAttributeValue(null, "value");
            if (tag.equals("string")) {
                // nextText moves the parser to the string's end tag, so the loop's next call
                // resumes after it.
                if (set != null) set.add(p.nextText()); else map.put(name, p.nextText());
            } else if (tag.equals("set")) {
                set = new HashSet<String>();
                setName = name;
            } else if (tag.equals("int")) map.put(name, Integer.valueOf(v));
            else if (tag.equals("long")) map.put(name, Long.valueOf(v));
            else if (tag.equals("float")) map.put(name, Float.valueOf(v));
            else if (tag.equals("boolean")) map.put(name, Boolean.valueOf(v));
        }
        return map;
    }

    public static void write(Map map, OutputStream out) throws XmlPullParserException, IOException {
        XmlSerializer s = Xml.newSerializer();
        s.setOutput(out, "UTF-8");
        s.startDocument("UTF-8", true);
        s.startTag(null, "map");
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object v = entry.getValue();
            String name = (String) entry.getKey();
            if (v instanceof Set) {
                s.startTag(null, "set").attribute(null, "name", name);
                for (Object item : (Set) v) s.startTag(null, "string").text((String) item).endTag(null, "string");
                s.endTag(null, "set");
            } else if (v instanceof String) {
                s.startTag(null, "string").attribute(null, "name", name).text((String) v).endTag(null, "string");
            } else if (v != null) {
                // Integer, Long and Float get their own tags and every other non-null value is
                // tagged boolean, written with toString; null values produce no element at all.
                String tag = v instanceof Integer ? "int" : v instanceof Long ? "long" : v instanceof Float ? "float" : "boolean";
                s.startTag(null, tag).attribute(null, "name", name).attribute(null, "value", v.toString()).endTag(null, tag);
            }
        }
        s.endTag(null, "map");
        s.endDocument();
    }
}
