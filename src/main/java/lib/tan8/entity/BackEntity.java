package lib.tan8.entity;

/**
 * Generic server answer {"data":{"code":"1","result":...}}; code "1" is success and result is
 * whatever JSON the call returns (Gson gives maps, lists, strings or numbers).
 */
public class BackEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private BackData data;

	public BackData getData() {
		return data;
	}

	@Override
	public String toString() {
		return "BackEntity{data=" + data + "}";
	}

	public static class BackData extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private String code;
		private Object result;

		public String getCode() {
			return code;
		}

		public Object getResult() {
			return result;
		}

		@Override
		public String toString() {
			return "{code=" + code + ", result=" + result + "}";
		}
	}
}
