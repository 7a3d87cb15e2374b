/*
 * Reads every event from the wrapped reader at construction and keeps the document start and end
 * events plus everything nested inside the outermost element. The root element's own start and end
 * tags, and anything outside it, are dropped. All later reads walk this buffered list through a
 * single index.
 */
package com.siemens.ct.exi.main.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

public class SkipRootElementXMLEventReader implements XMLEventReader {

	/**
	 * Position of the last returned event; -1 means nothing has been read yet, so hasNext and peek
	 * look at index + 1.
	 */
	int index = -1;
	List<XMLEvent> events;
	
	public SkipRootElementXMLEventReader(XMLEventReader blocker) 
			throws XMLStreamException {
		super();
		
		
		events = new ArrayList<XMLEvent>();
		
		// Nesting depth. Example for <r><a/></r>: start r is seen at depth 0 and dropped, start a
		// at depth 1 is kept, end a returns to depth 1 and is kept, and end r returns to 0 and is
		// dropped.
		int openElement = 0;
		
		while(blocker.hasNext()) {
			XMLEvent xmlEvent = blocker.nextEvent();
			if(xmlEvent.isStartDocument() || xmlEvent.isEndDocument()) {
				// document events are kept
				events.add(xmlEvent);
			} else if(xmlEvent.isStartElement()) {
				if(openElement > 0) {
					events.add(xmlEvent);
				}
				openElement++;
			} else if(xmlEvent.isEndElement()) {
				openElement--;
				if(openElement > 0) {
					events.add(xmlEvent);
				}
			} else if(openElement > 0) {
				// Text, comments and processing instructions at depth 0, outside the root, are
				// discarded.
				events.add(xmlEvent);
			}
		}
	}

	public void close() throws XMLStreamException {
		// nothing
		
	}

	public String getElementText() throws XMLStreamException {
		return null;
	}

	public Object getProperty(String arg0) throws IllegalArgumentException {
		return null;
	}

	public boolean hasNext() {
		return (index + 1) < events.size();
	}

	public Object next() {
		return events.get(++index);
	}

	/**
	 * Past the end, the list lookup throws IndexOutOfBoundsException.
	 */
	public XMLEvent nextEvent() throws XMLStreamException {
		return events.get(++index);
	}

	/**
	 * Skips whitespace-only characters, comments and processing instructions, and returns the
	 * first other event, whatever its type.
	 */
	public XMLEvent nextTag() throws XMLStreamException {
		XMLEvent e = nextEvent();
		while ((e.isCharacters() && e.asCharacters().isWhiteSpace())
				|| e.getEventType() == XMLStreamConstants.COMMENT
				|| e.getEventType() == XMLStreamConstants.PROCESSING_INSTRUCTION) {
			e = nextEvent();
		}
		return e;
	}

	public XMLEvent peek() throws XMLStreamException {
		return (index + 1) < events.size() ? events.get(index + 1) : null;
	}

	public void remove() {
		// nothing
	}
}
