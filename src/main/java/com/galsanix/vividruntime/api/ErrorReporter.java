/*
 * Base of the XML responses: a subclass gets the raw text when it is constructed and reads it into
 * its own fields in parse, which may throw on I/O errors or malformed XML.
 */
package com.galsanix.vividruntime.api;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XML形式のレスポンスの基底クラスです。
 */
public abstract class ErrorReporter {
	protected final String xml;

	public ErrorReporter(String xml) {
		this.xml = xml;
	}

	public abstract void parse() throws IOException, XmlPullParserException;
}
