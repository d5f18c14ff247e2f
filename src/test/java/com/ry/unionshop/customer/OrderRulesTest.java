/*
 * Checks that OrderDatasParse.getStateStr turns an order state and a refund state into the text
 * the order screens show.
 */
package com.ry.unionshop.customer;

import static org.junit.Assert.assertEquals;

import com.ry.unionshop.customer.datas.OrderDatasParse;

import org.junit.Test;

/** The order state texts that the order list and the order detail show. */
public class OrderRulesTest {

	@Test
	public void stateTextFollowsOrderStateAndRefundState() {
		// Each row is order state, refund state, expected text; states -2 and -1 also spell out
		// the refund state, states outside -2..5 give 未知状态, and the last row passes a null refund
		// state.
		Object[][] cases = {
				{ -2, -1, "已退单-退款中" }, { -2, 0, "已退单-退款申请中" }, { -2, 1, "已退单-退款已完成" }, { -2, -2, "已退单-退款未知" },
				{ -1, -1, "已拒单-退款中" }, { -1, 0, "已拒单-退款申请中" }, { -1, 1, "已拒单-退款已完成" }, { -1, 2, "已拒单-退款未知" },
				{ 0, 1, "已关闭" }, { 1, 0, "等待付款" }, { 2, 0, "待发货" }, { 3, 0, "待收货" }, { 4, 0, "已收货" }, { 5, 0, "完成" },
				{ 6, 0, "未知状态" }, { -3, 0, "未知状态" }, { 1, null, "等待付款" } };
		for (Object[] c : cases) {
			// The message joins the two states, such as "-2/0", so a failure names its row.
			assertEquals(c[0] + "/" + c[1], c[2], OrderDatasParse.getStateStr((Integer) c[0], (Integer) c[1]));
		}
	}
}
