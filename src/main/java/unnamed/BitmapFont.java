/*
 * Loads a bitmap font by SAX-parsing an XML description with the object itself as the handler,
 * then draws strings by copying glyph regions out of one shared image. Parsing fills two
 * 255-bucket chained hash tables, one of glyphs keyed by character code and one of kerning pairs
 * keyed by both characters, and raises the line height to the tallest glyph. drawString measures
 * the text with the same advance rules it draws with, so anchoring matches the drawn width.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class BitmapFont extends DefaultHandler implements Font
{																					 
	private CharNode[] glyphs;															 
	private KerningPair[] kernings;														 
	private int lineHeight;															 
	private Image glyphImage; 														 
	
	public BitmapFont(String resourcePath)
	{ 
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setValidating(false);
			parserFactory.setNamespaceAware(false);
			// Parsing is synchronous, so every startElement call has run before the constructor
			// returns; errors are only logged, leaving the tables as far as parsing got.
			parserFactory.newSAXParser().parse(new InputSource(getClass().getResourceAsStream(resourcePath)), this);
		} catch (IOException ex) { Log.error(ex, "io exception while parsing "+resourcePath); } 
		catch (ParserConfigurationException ex) { Log.error(ex, "Failed to create parser for "+resourcePath);	}
		catch (SAXException ex) { Log.error(ex, "Failed to parse "+resourcePath);	} 
	}
	
	public final int getLineHeight()
	{
		return lineHeight;
	}
	
	public final void drawString(Graphics g, String str, int x, int y, int anchor)
	{
		int textWidth, textHeight;
		int strLength;

		
		// The width is measured only for RIGHT or HCENTER; otherwise x is used as given.
		if((anchor & (Graphics.HCENTER|Graphics.RIGHT)) != 0) //if we need to know the text width
		{
			textWidth = 0;
			strLength = str.length();
			for(int i = 0; i < strLength; i++)
			{
				char c = str.charAt(i);
				CharNode ch = findGlyph(c);
				int kerning = 0;
				
				if(i < strLength-1)
					kerning = findKerning(c, str.charAt(i+1));
				if(ch == null)
					textWidth += lineHeight/2;
				else
					textWidth += ch.width-kerning;
			}
			
			if((anchor&Graphics.RIGHT) != 0)
				x -= textWidth;
			else if((anchor&Graphics.HCENTER) != 0)
				x -= textWidth/2;
		}
		
		if((anchor & (Graphics.BOTTOM|Graphics.VCENTER)) != 0)
		{
			if((anchor&Graphics.BOTTOM) != 0)
				y -= lineHeight;
			else if((anchor&Graphics.VCENTER) != 0)
				y -= lineHeight/2;
		}
		else if((anchor & Graphics.BASELINE) != 0)
		{
			//TODO: implement
			Log.warn("Baseline not supported in bitmap fonts");
		}
		
		strLength = str.length();
		for(int i = 0; i < strLength; i++)
		{
			char c = str.charAt(i);
			CharNode ch = findGlyph(c);
			int kerning = 0;
			
			if(ch == null)
			{
				// A missing glyph is drawn as an outline box half a line height wide, the same
				// advance the measuring loop counted.
				g.drawRect(x, y, lineHeight/2, lineHeight);
				x += lineHeight/2;
			} else {
				g.drawRegion(glyphImage, ch.x,ch.y,ch.width,ch.height,0,x,y,Graphics.TOP|Graphics.LEFT);
				if(i < strLength-1)
					kerning = findKerning(c, str.charAt(i+1));
				x += ch.width-kerning;
			}
		} 
	}
	
	public final void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		if(qName.equals("characters"))
		{
			// A 'char' element needs this table to exist already, so a 'characters' element must
			// come first.
			glyphs = new CharNode[255];
		} else if(qName.equals("kerning")) {
			kernings = new KerningPair[255];
		} else if(qName.equals("char")) {
			int glyphCode = parseIntAttribute(attrs, "code");
			int glyphX = parseIntAttribute(attrs, "x");
			int glyphY = parseIntAttribute(attrs, "y");
			int glyphWidth = parseIntAttribute(attrs, "width");
			int glyphHeight = parseIntAttribute(attrs, "height");
			CharNode ch = new CharNode(this);
			ch.ch = (char) glyphCode;
			ch.x = glyphX;
			ch.y = glyphY;
			ch.width = glyphWidth;
			ch.height = glyphHeight;
			// lineHeight starts at 0 and only grows, ending as the tallest glyph height.
			if(glyphHeight > lineHeight)
				lineHeight = glyphHeight;
			int idx  = glyphCode % 255; //hash bucket, collisions are chained
			// New entries go to the head of the chain, so codes 65 and 320 share bucket 65.
			if(glyphs[idx]!=null)
				ch.next = glyphs[idx];
			glyphs[idx] = ch;
		} else if(qName.equals("pair")) {
			int left = parseIntAttribute(attrs, "left");
			int right = parseIntAttribute(attrs, "right");
			int distance = parseIntAttribute(attrs, "distance");
			KerningPair pair = new KerningPair(this);
			pair.left = (char) left;
			pair.right = (char) right;
			pair.distance = distance;
			int idx = (pair.left<<16 | pair.right) % 255; //hash bucket, collisions are chained
			// 'A' (65) with 'V' (86) gives 65<<16|86 = 4259926, which lands in bucket 151.
			if(kernings[idx]!=null)
				pair.next = kernings[idx];
			kernings[idx] = pair;
		} else if(qName.equals("GLFont")) { 
			// On failure glyphImage stays null and the error is only logged.
			String imagePath = "/fonts/"+attrs.getValue("linkedFile");
			try {
				Log.trace("Loading glyphs images "+imagePath);
				glyphImage = Image.createImage(imagePath);
			} catch(IOException e) {
				Log.error(e, "failed to load glyph image "+imagePath);
			}
		}
	}
	
	private CharNode findGlyph(char c)
	{
		int idx = c % 255;
		CharNode entry = glyphs[idx];
		while(entry != null)
		{
			if(entry.ch == c)
				return entry;
			entry = entry.next;
		}
		// This warns on every miss, so in a RIGHT or HCENTER string a missing character is logged
		// twice.
		Log.warn("glyph  \\u"+Integer.toHexString(c)+" not found");
		return null;
	}
	
	private int findKerning(char left, char right)
	{
		// Without a 'kerning' element the table stays null, and every pair gets zero kerning.
		if(kernings == null)
			return 0;
		int idx = (left<<16 | right) % 255;
		KerningPair entry = kernings[idx];
		while(entry != null)
		{
			if(entry.left == left && entry.right == right)
				return entry.distance;
			entry = entry.next;
		}
		return 0;
	}
	
	private static int parseIntAttribute(Attributes attrs, String name)
	{
		// A missing or non-numeric attribute throws NumberFormatException, which the constructor's
		// catches do not cover.
		return Integer.parseInt(attrs.getValue(name));
	}
}
