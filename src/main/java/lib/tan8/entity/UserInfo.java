/*
 * Wraps a UserInfoResult, which starts as an empty instance, so getData returns non-null until
 * setData(null) is called.
 */
package lib.tan8.entity;

public class UserInfo extends BaseEntity{

	private static final long serialVersionUID = 5819169317687630353L;
	private UserInfoResult data = new UserInfoResult();
	
	public UserInfoResult getData() {
		return data;
	}
	public void setData(UserInfoResult data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		// Reaches username and uid through data and its result, so it throws if either has been
		// set to null.
		return "UserInfo ="+data.getResult().username +" "+ data.getResult().uid;
	}
}
