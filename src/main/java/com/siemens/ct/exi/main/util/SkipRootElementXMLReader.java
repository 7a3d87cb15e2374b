/*
 * Acts as a SAX filter that passes start and end element callbacks on only while nested inside the
 * outermost element, so the root tag pair never reaches the content handler. All other callbacks
 * pass through the XMLFilterImpl defaults unchanged.
 */
package com.siemens.ct.exi.main.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class SkipRootElementXMLReader extends XMLFilterImpl {

	private int openElement;

	public SkipRootElementXMLReader(XMLReader parent) {
		super(parent);
		openElement = 0;
		 
		// Forwards to whatever handler the parent had when this filter was built.
		setContentHandler(parent.getContentHandler());
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Depth is decremented before the check, so the root's end tag (depth back to 0) is
		// swallowed.
		openElement--;
		if(openElement > 0) {
			super.endElement(uri, localName, qName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		
		if(openElement > 0) {
			super.startElement(uri, localName, qName, atts);
		}
		openElement++;
	}

}
