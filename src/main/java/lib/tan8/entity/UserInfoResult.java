/*
 * Holds a response's login flag, code and the user profile, where result starts as an empty
 * UserDetailInfo so it is never null unless setResult(null) is called.
 */
package lib.tan8.entity;

public class UserInfoResult extends BaseEntity {

	private static final long serialVersionUID = -655840033484322887L;
	/**
	 * Kept as an int, with no meaning for its values defined here.
	 */
	public int islogin;
	public int code;
	public UserDetailInfo result = new UserDetailInfo();

	public int getIslogin() {
		return islogin;
	}

	public void setIslogin(int islogin) {
		this.islogin = islogin;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public UserDetailInfo getResult() {
		return result;
	}

	public void setResult(UserDetailInfo result) {
		this.result = result;
	}

}
