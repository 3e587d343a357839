package com.selravik.commonlib.utils.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import app.text.CommonUtils;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Takes over the SAX content handler of {@link Html#fromHtml} so that a {@link TagHandler}
 * sees every start and end tag together with its attributes.
 */
public class HtmlParser implements Html.TagHandler,ContentHandler {
    /**
     * Creates a new {@link Spanned} from the provided HTML, letting the provided {@link
     * TagHandler} see every tag first.
     */
    public static Spanned parseHtml(String html, TagHandler tagHandler) {
        // Html does not know the leading empty tag, so it reaches handleTag first. That call is
        // where this handler takes over the SAX events.
        return Html.fromHtml(CommonUtils.concatStrings("<inject/>", html), null, new HtmlParser(tagHandler));
    }

    /**
     * One entry per open element: whether the tag handler consumed its start tag, in which case
     * the matching end tag is not passed on to the default handler either.
     */
    public ArrayDeque<Boolean> handledStack = new ArrayDeque<>();
    public final TagHandler tagHandler;

    /**
     * Set on the first handleTag call. Every callback below runs only after that, because this
     * handler is installed at the same moment.
     */
    public ContentHandler delegate;
    public Editable editable;

    public HtmlParser(TagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    /**
     * Called for every start and end tag before the default handling. Returning true for a start
     * tag keeps that tag away from the default handler; on end tags the attributes are null.
     */
    public interface TagHandler {
        boolean handleElement(boolean isOpen_Start, String tag, Editable output, Attributes attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        delegate.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Pops the entry pushed by the matching startElement. For a handled start, the end tag is
        // kept from the default handler too.
        boolean handled = handledStack.removeLast();
        if (!handled) {
            delegate.endElement(uri, localName, qName);
        }
        // The tag handler sees every end tag, handled or not, after the default handler. That
        // includes the injected tag.
        tagHandler.handleElement(false, localName, editable, null);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        delegate.endPrefixMapping(prefix);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The injected first tag is used to swap in this content handler
        if (delegate == null) {
            // This is the buffer the default handler builds into, so spans set on it appear in the
            // result.
            editable = output;
            delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // Entry for the injected tag itself. Its end tag now arrives here, and false passes it
            // on to the default handler.
            handledStack.addLast(false);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity(String s) throws SAXException {
        delegate.skippedEntity(s);
    }

    @Override
    public void startDocument() throws SAXException {
        delegate.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        boolean handled = tagHandler.handleElement(true, localName, editable, attributes);
        // Pushed even for handled tags, so every endElement has an entry to pop.
        handledStack.addLast(handled);
        if (!handled) {
            delegate.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        delegate.startPrefixMapping(prefix, uri);
    }

    // 取得指定名称的属性值, 不存在时返回null
    public static String getAttributeValue(Attributes attributes, String name) {
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            // Matches on local name only, and the first match wins.
            if (name.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
