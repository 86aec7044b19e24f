package lib.tan8.update;

/**
 * The update check's answer: {"data":{"show_update":"0"|"1","url",...}}.
 */
public class UpdataInfo {

	private UpdataData data;

	public UpdataData getData() {
		return data;
	}

	public static class UpdataData {
		/** "0": no newer version. */
		private String show_update;
		/** The new version's file. */
		private String url;
		private String titletxt;
		private String info;
		private String leftbtntxt;
		private String rightbtntxt;
		/** The app's name, given to the downloaded file. */
		private String app;

		public String getShow_update() {
			return show_update;
		}

		public String getUrl() {
			return url;
		}

		public String getTitletxt() {
			return titletxt;
		}

		public String getInfo() {
			return info;
		}

		public String getLeftbtntxt() {
			return leftbtntxt;
		}

		public String getRightbtntxt() {
			return rightbtntxt;
		}

		public String getApp() {
			return app;
		}
	}
}
