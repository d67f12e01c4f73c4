/*
 * Enumerates three ad tag kinds: Unknown, InLine and Wrapper.
 */
package ad.banner;

public enum AdTagType
{
	Unknown,
	InLine,
	Wrapper;

	private AdTagType()
	{

	}
}
