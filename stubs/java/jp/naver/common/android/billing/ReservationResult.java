/* Stand-in for the in-app billing library (not served): the shop server's answer to a reservation (status 0 = reserved). */
package jp.naver.common.android.billing;

public class ReservationResult {
	public int status;
	public String message;
	public String nhnOrderId;
	public String confirmUrl;
}
