/*
 * Renders a string as a black-and-white QR bitmap with ZXing and can centre a logo over it.
 * createQrCode builds the code first and then calls overlayBitmap to paint the logo, which it
 * shrinks to a fifth of the code's width.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrBitmapUtils
{

	/**
	 * Returns null when the background is missing or zero-sized, and returns the background
	 * itself, without copying it, when the logo is missing or zero-sized.
	 */
	public static Bitmap overlayBitmap(Bitmap bgBitmap, Bitmap fgBitmap)
	{
		if (bgBitmap == null)
		{
			return null;
		}
		if (fgBitmap == null)
		{
			return bgBitmap;
		}
		int bgWidth = bgBitmap.getWidth();
		int bgHeight = bgBitmap.getHeight();
		int fgWidth = fgBitmap.getWidth();
		int fgHeight = fgBitmap.getHeight();
		if (bgWidth == 0 || bgHeight == 0)
		{
			return null;
		}
		if (fgWidth == 0 || fgHeight == 0)
		{
			return bgBitmap;
		}
		// Scales the logo so that its drawn width is one fifth of the background width: with a 500
		// px background and a 200 px logo, 500/5/200 = 0.5, so the logo is drawn 100 px wide.
		float scaleRatio = bgWidth * 1.0F / 5 / fgWidth;
		Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.RGB_565);
		try
		{
			Canvas canvas = new Canvas(newBitmap);
			canvas.drawBitmap(bgBitmap, 0, 0, null);
			// Scaling about the centre while drawing the logo centred in unscaled coordinates
			// keeps it centred after scaling.
			canvas.scale(scaleRatio, scaleRatio, bgWidth / 2, bgHeight / 2);
			canvas.drawBitmap(fgBitmap, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e)
		{
			newBitmap = null;
			e.getStackTrace();
		}

		return newBitmap;
	}

	public static Bitmap createQrCode(String url, int width, int height, Bitmap logoBitmap)
	{
		try
		{
			// 判断URL合法性
			if (url == null || "".equals(url))
			{
				return null;
			}
			Map<EncodeHintType, Object> hints = new HashMap();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Error correction level H restores the most damaged modules of any level, which helps
			// the code stay readable under the logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 2);
			// ZXing sizes the matrix to the requested width and height, so the loop below can
			// index it directly.
			BitMatrix martix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					if (martix.get(x, y))
					{
						// Pixels are stored row by row at index y*width + x, with set modules in
						// opaque black and the rest in opaque white.
						pixels[y * width + x] = 0xff000000;
					} else
					{
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用RGB_565
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logoBitmap != null)
			{
				return overlayBitmap(bitmap, logoBitmap);
			}
			return bitmap;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
