/*
 * Input filter that remembers end of stream. Once the wrapped array read returns -1, later array
 * reads return -1 without calling it again.
 */
package app.stat.upload;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class OneShotInputStream extends FilterInputStream{
	public boolean eof;
	public OneShotInputStream(InputStream is) {
		super(is);
	}

	@Override
	public int read(byte[]buffer,int offset,int length)throws IOException{
		if(this.eof)
			return -1;

		int n = super.read(buffer, offset, length);
		if(n== -1)
			this.eof = true;
		return n;
	}
}
