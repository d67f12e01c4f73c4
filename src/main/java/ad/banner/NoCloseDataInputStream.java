package ad.banner;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * A DataInputStream whose close() leaves the underlying stream open.
 */
public final class NoCloseDataInputStream extends DataInputStream
{
	/**
	 * Reads go to the given stream, and the handler parameter is not stored.
	 */
	public NoCloseDataInputStream(Transfer.Job.Handler nonblockingDownloadJob, InputStream inputstream)
	{
		super(inputstream);
	}

	@Override
	public final void close()
	{
	}
}
