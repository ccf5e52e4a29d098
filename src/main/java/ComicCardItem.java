/*
 * Draws a fixed-width card with an image centred at the top, text lines below it shortened with
 * "..." when too wide, and a coloured title band. The size methods report the width given at
 * construction and a height derived from the image and the bold font. paint lays out its parts
 * from the same measures.
 */
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ComicCardItem extends CustomItem implements UiResources{

	private int width;
	private String title;
	private Image image;
	private String[] lines;
	
	protected ComicCardItem(int width, String title, Image image, String[] lines) {
		super(null);
		
		this.width = width;
		this.title = title;
		this.image = image;
		this.lines = lines;
	}
	/**
	 * Height is 25 pixels of padding, plus the image, plus four bold-font lines; a 100-pixel image
	 * with a 15-pixel font gives 25 + 100 + 60 = 185.
	 */
	protected final int getMinContentHeight() {
		int result = 5 * 5;

		result += image.getHeight();
		result += boldFont.getHeight() << 2;

		return result;
	}
	protected final int getMinContentWidth() {
		return width;
	}
	protected final int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}
	protected final int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}

	protected final void paint(Graphics g, int w, int h) {
		g.setColor(0x397DD0);
		g.fillRect(0, 0, w, h);

		/* Paint the content. */
		g.setColor(0xFFFFFF);
		g.fillRect(2, 2, w - 4, image.getHeight() + boldFont.getHeight() * 5 + 30 - 4);

		g.drawImage(image, w / 2, 2 + 1, Graphics.TOP | Graphics.HCENTER);

		g.setColor(0x000000);

		int cheight = boldFont.getHeight();

		g.setFont(smallFont);

		for(int i = 0;i < lines.length;i ++)
		{
			// Truncate the line with "..." when it does not fit the width.
			String preffix = null;
			
			// Compared against the constructor width, not the painted w. Cutting stops once the
			// prefix reaches width minus 30, so at width 176 a long line ends near 146 pixels and
			// then gets "...".
			if(smallFont.stringWidth(lines[i]) > width)
			{
				StringBuffer buff = new StringBuffer();
				
				for(int j = 0;j < lines[i].length();j ++)
				{
					buff.append(lines[i].charAt(j));
					
					if(smallFont.stringWidth(buff.toString()) >= width - 30)
					{
						buff.append("...");
						
						break;
					}
				}
				
				preffix = buff.toString(); 
			}
			else
			{
				preffix = lines[i];
			}
			
			// Rows are spaced by the bold font height plus 5 pixels each, though drawn in the
			// small font, so row 0 starts 5 pixels below the image.
			g.drawString(preffix, w / 2,  image.getHeight() + cheight * i + 5 * (i + 1), Graphics.TOP | Graphics.HCENTER);
		}

		/* Paint the title. */
		g.setColor(0x397DD0);
		g.fillRect(0, image.getHeight() + boldFont.getHeight() * 3 + 20, w, boldFont.getHeight() / 2 + boldFont.getHeight());

		g.setColor(0xFFFFFF);
		g.setFont(boldFont);
		g.drawString(title, 2, image.getHeight() + boldFont.getHeight() * 3 + 20 + 2, Graphics.TOP | Graphics.LEFT);
	}
}
