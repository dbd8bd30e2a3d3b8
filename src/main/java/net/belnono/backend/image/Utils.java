/*
 * Stream copying and screen-size helpers. getWidth and getHeight read the default display on every
 * call and fall back to fixed defaults when it reports no size.
 */
package net.belnono.backend.image;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	private static final int DEFAULT_WIDTH = 310;
	private static final int DEFAULT_HEIGHT = 400;
	
	private static int WIDTH = -1;
	private static int HEIGHT = -1;
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed, so the caller
	 * owns both.
	 */
	public static void CopyStream( InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is
					.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	
	public static int getWidth(Context c)
	{

        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayWidth = display.getWidth();
        // A size of zero or less falls back to DEFAULT_WIDTH; getHeight does the same with
        // DEFAULT_HEIGHT.
        if (displayWidth <= 0)
        	displayWidth = DEFAULT_WIDTH;
        
        
        WIDTH = displayWidth;
        
		return WIDTH;
	}
	
	public static int getHeight(Context c)
	{

        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayHeight = display.getHeight();
        if (displayHeight <= 0)
        	displayHeight = DEFAULT_HEIGHT;
        
        
        HEIGHT = displayHeight;
        
		return HEIGHT;
	}
	
	
}
