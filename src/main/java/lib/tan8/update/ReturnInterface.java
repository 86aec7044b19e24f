/*
 * Callback by which a version check reports its state code and parsed info.
 */
package lib.tan8.update;

public interface ReturnInterface {
	public abstract void sendState(int state, final UpdataInfo info);
}
