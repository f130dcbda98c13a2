/*
 * Splits the raw text into its parts once, in the constructor; the getters only return what was
 * found.
 */
package cn.pelnoro.car.pay;

/**
 * Parses a payment result text of the form resultStatus={9000};result={...};memo={...}. A part
 * that is missing stays null.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/** The text between key={ and the "}" that ends that part ("};" or the last "}"). */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		// The key must start the text or follow ";", so it is not matched inside another part.
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = raw.indexOf(prefix, start) + prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		// Example: for resultStatus={9000};result={ok} the status gives 9000 and result gives ok;
		// with no closing brace, end is -1 and null is returned.
		return end < start ? null : raw.substring(start, end);
	}

	/** 支付是否成功的状态码: 9000 paid, 6001 cancelled. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
