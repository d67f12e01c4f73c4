/*
 * Writes primitive values onto a stream the caller owns. The job handler argument is not stored.
 */
package ad.banner;

import java.io.DataOutputStream;
import java.io.OutputStream;

public final class NoCloseDataOutputStream extends DataOutputStream
{
	public NoCloseDataOutputStream(Transfer.Job.Handler nonblockingDownloadJob, OutputStream outputstream)
	{
		super(outputstream);
	}

	// Leaves the underlying stream open.
	@Override
	public final void close()
	{
	}
}
