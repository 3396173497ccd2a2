package com.tellabex.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameWorld.GameRenderer;

/**
 * Draws text from glyph sprites. Only A-Z, a-z, digits, space, '-' and '?' survive, and each
 * character advances 15 units.
 */
public class DribbleText
{

	public enum Align
	{
		LEFT, CENTER, RIGHT;
	}

	public void draw(GameRenderer r, float x, float y, String msg, float w, float h, float rot, Align a, Align rotAlign,
			int lineWidth, Color color)
	{
		// scan the string for unrendered characters and delete them
		StringBuilder string = new StringBuilder(msg);
		for (int i = 0; i < string.length(); i++)
		{
			char index = string.charAt(i);
			// 'A','Z' 'A' is index 65, 'Z' is index 90
			// 'a','z' 'a' is index 97, 'z' is index 122
			// ' '
			// '0','9' '0' is index 48, '9' is index 57
			// '-'
			// '?'
			if (!((index >= 'A' && index < '[') || (index >= 'a' && index < '{') || (index == ' ')
					|| (index >= '0' && index < ':') || index == '-' || index == '?'))
			{
				// Step back after deleting, or the character that slides into slot i would be
				// skipped.
				string.deleteCharAt(i);
				i--;
			}
		}
		msg = string.toString();
		
		// split the string into lines based on the maximum width & spaces in the string
		String[] lines;

		// Wrap only when a positive width is given and the text is longer than it. Otherwise the
		// whole text is one line.
		if (lineWidth > 0 && msg.length() > lineWidth)
		{
			lines = splitIntolines(msg, lineWidth);
		} else
		{
			lines = new String[1];
			lines[0] = msg;
		}

		// for each line
		for (int l = 0; l < lines.length; l++)
		{
			// for each character in the line
			for (int c = 0; c < lines[l].length(); c++)
			{
				// get the int value
				char value = lines[l].charAt(c);

				// since some characters are invisible, check here
				boolean isNum = false;
				boolean isSpace = false;

				// convert to an index with A == 0, B == 1, C == 2 etc
				// A = 65 B=66 C=67
				if (value >= 'A' && value < '[')
				{
					// Upper and lower case map to the same frames 0-25. The later checks compare
					// against codes 32 and up, so these results never match them again.
					value -= 65;
				}

				if (value >= 'a' && value < '{')
				{
					value -= 97;
				}

				// if it's a dash
				if (value == '-')
				{
					// '?' and '-' take the two letter frames after Z, 26 and 27.
					value = 27;
				}
				if (value == '?')
				{
					value = 26;
				}
				// if its a blank
				if (value == ' ')
				{
					isSpace = true;
				}
				// if it's a number
				if (value >= '0' && value < ':')
				{
					isNum = true;
					
					// The number sprite runs 1-9 then 0, so '1' (49) becomes 0 and '0' becomes 9.
					if (value == '0')
					{
						// 0 is at the end
						value = 9;
					} else
					{
						// else bump it back to start at the one spot
						value -= 49;
					}
				}

				// deal with invisible characters.
				if (!isSpace)
				{
					// adjust for various alignments
					float adjustedX = x;
					// Shifting left by half or all of the line's 15-per-character width centres or
					// right-aligns it on x. For example, CENTER with 4 characters shifts by 30.
					if (a == Align.CENTER)
					{
						adjustedX -= (lines[l].length()) * 15.0f / 2.0f;
					} else if (a == Align.RIGHT)
					{
						adjustedX -= lines[l].length() * 15;
					}

					// handle the bits for different rotation aligns
					float adjustedPivotx = 0;
					float adjustedPivoty = 10;
					if (rotAlign == Align.CENTER)
					{
						// The pivot is measured from the line start. Subtracting 15*c per glyph
						// makes every glyph of a line turn about the same point.
						adjustedPivotx = lines[l].length() * 15.0f / 2.0f;
					} else if (rotAlign == Align.RIGHT)
					{
						adjustedPivotx = lines[l].length() * 15;
					}
					
					// Each glyph is tinted, then the batcher colour is put back so later draws are
					// unaffected.
					Color prevColor = r.getBatcher().getColor().cpy();
					r.getBatcher().setColor(color);
					
					if (isNum)
					{
						// Line l sits l line-heights below y, less half the block height, so the
						// block of lines is vertically centred on y. Each line height is the
						// letter sprite height plus 2, scaled by h.
						AssetLoader.spriteTextNumbers.draw(adjustedX + 15 * c, y + l
								* (AssetLoader.spriteTextLetters.getHeight() + 2) * h - ((AssetLoader.spriteTextLetters.getHeight() + 2)*h) * lines.length / 2.0f, value, w, h, rot,
								adjustedPivotx - 15 * c, adjustedPivoty, r);
					} else
					{
						AssetLoader.spriteTextLetters.draw(adjustedX + 15 * c, y + l
								* (AssetLoader.spriteTextLetters.getHeight() + 2) * h  - ((AssetLoader.spriteTextLetters.getHeight() + 2)*h) * lines.length / 2.0f, value, w, h, rot,
								adjustedPivotx - 15 * c, adjustedPivoty, r);
					}
					
					r.getBatcher().setColor(prevColor);
				}
			}
		}
	}

	
	/**
	 * Same filtering, wrapping and layout as draw. The glyphs go through the sprites' drawAbsolute
	 * instead.
	 */
	public void drawAbsolute(GameRenderer r, float x, float y, String msg, float w, float h, float rot, Align a, Align rotAlign,
			int lineWidth, Color color)
	{
		// scan the string for unrendered characters and delete them
		StringBuilder string = new StringBuilder(msg);
		for (int i = 0; i < string.length(); i++)
		{
			char index = string.charAt(i);
			// 'A','Z' 'A' is index 65, 'Z' is index 90
			// 'a','z' 'a' is index 97, 'z' is index 122
			// ' '
			// '0','9' '0' is index 48, '9' is index 57
			// '-'
			// '?'
			if (!((index >= 'A' && index < '[') || (index >= 'a' && index < '{') || (index == ' ')
					|| (index >= '0' && index < ':') || index == '-' || index == '?'))
			{
				string.deleteCharAt(i);
				i--;
			}
		}
		msg = string.toString();
		
		// split the string into lines based on the maximum width & spaces in the string
		String[] lines;

		if (lineWidth > 0 && msg.length() > lineWidth)
		{
			lines = splitIntolines(msg, lineWidth);
		} else
		{
			lines = new String[1];
			lines[0] = msg;
		}

		// for each line
		for (int l = 0; l < lines.length; l++)
		{
			// for each character in the line
			for (int c = 0; c < lines[l].length(); c++)
			{
				// get the int value
				char value = lines[l].charAt(c);

				// since some characters are invisible, check here
				boolean isNum = false;
				boolean isSpace = false;

				// convert to an index with A == 0, B == 1, C == 2 etc
				// A = 65 B=66 C=67
				if (value >= 'A' && value < '[')
				{
					value -= 65;
				}

				if (value >= 'a' && value < '{')
				{
					value -= 97;
				}

				// if it's a dash
				if (value == '-')
				{
					value = 27;
				}
				if (value == '?')
				{
					value = 26;
				}
				// if its a blank
				if (value == ' ')
				{
					isSpace = true;
				}
				// if it's a number
				if (value >= '0' && value < ':')
				{
					isNum = true;
					
					if (value == '0')
					{
						// 0 is at the end
						value = 9;
					} else
					{
						// else bump it back to start at the one spot
						value -= 49;
					}
				}

				// deal with invisible characters.
				if (!isSpace)
				{
					// adjust for various alignments
					float adjustedX = x;
					if (a == Align.CENTER)
					{
						adjustedX -= (lines[l].length()) * 15.0f / 2.0f;
					} else if (a == Align.RIGHT)
					{
						adjustedX -= lines[l].length() * 15;
					}

					// handle the bits for different rotation aligns
					float adjustedPivotx = 0;
					float adjustedPivoty = 10;
					if (rotAlign == Align.CENTER)
					{
						adjustedPivotx = lines[l].length() * 15.0f / 2.0f;
					} else if (rotAlign == Align.RIGHT)
					{
						adjustedPivotx = lines[l].length() * 15;
					}

					Color prevColor = r.getBatcher().getColor().cpy();
					r.getBatcher().setColor(color);
					
					if (isNum)
					{
						AssetLoader.spriteTextNumbers.drawAbsolute(adjustedX + 15 * c, y + l
								* (AssetLoader.spriteTextLetters.getHeight() + 2) * h - ((AssetLoader.spriteTextLetters.getHeight() + 2)*h) * lines.length / 2.0f, value, w, h, rot,
								adjustedPivotx - 15 * c, adjustedPivoty, r);
					} else
					{
						AssetLoader.spriteTextLetters.drawAbsolute(adjustedX + 15 * c, y + l
								* (AssetLoader.spriteTextLetters.getHeight() + 2) * h  - ((AssetLoader.spriteTextLetters.getHeight() + 2)*h) * lines.length / 2.0f, value, w, h, rot,
								adjustedPivotx - 15 * c, adjustedPivoty, r);
					}
					
					r.getBatcher().setColor(prevColor);
				}
			}
		}
	}
	
	
	/**
	 * Greedy word wrap on single spaces. For example, "ab cd ef" at width 5 gives "ab cd" and
	 * "ef". A word longer than maxWidth keeps its own line unbroken. Leading spaces vanish,
	 * because an empty word at counter 0 adds nothing.
	 */
	private String[] splitIntolines(String message, int maxWidth)
	{

		int counter = 0;
		String[] words = message.split(" ");
		String endString = "";
		for (int i = 0; i < words.length; i++)
		{

			if (counter == 0)
			{
				endString += words[i];
				counter += words[i].length();
			} else if (words[i].length() + counter + 1 <= maxWidth)
			{
				endString += " ";
				endString += words[i];
				counter += words[i].length() + 1;
			} else
			{
				endString += "\n";
				endString += words[i];
				counter = words[i].length();
			}
		}
		return endString.split("\n");
	}

}
