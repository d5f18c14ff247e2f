/*
 * Builds OrderItem lists either from a seller's current cart in FruitCatDatas or from server order
 * records, and maps numeric order and refund states to display text. The two list builders handle
 * empty input differently: the cart path returns an empty list, while the record path returns
 * null.
 */
package com.ry.unionshop.customer.datas;

import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.datas.model.OrderItem;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDatasParse {
    /**
     * Copies each cart entry's product id, name, unit price, amount, line total, image, type, unit
     * and discount into an OrderItem, with an empty string as the third constructor argument. A
     * missing or empty cart gives an empty list.
     */
    public static List<OrderItem> getOrderItemsFromCatSeid(Integer seid) {
        List<FruitCat> orderGoods = FruitCatDatas.getInstance().selDatas(seid);

        List<OrderItem> orderItems = new ArrayList<>();
        if (orderGoods != null && orderGoods.size() > 0) {
            for (FruitCat fruitCat : orderGoods) {
                OrderItem orderItem = new OrderItem(fruitCat.getProductId(), fruitCat.getProductName(), "", fruitCat.getOnePrice(), fruitCat.getAmount(), fruitCat.getSumPrice(), fruitCat.getFruitImg(), fruitCat.getCategoryType(), fruitCat.getUnit(), fruitCat.getDiscount());
                orderItems.add(orderItem);
            }
        }
        return orderItems;
    }


    /**
     * 从订单数据列表获取
     */
    public static List<OrderItem> getOrderItemsByDatas(List<Map<String, Object>> body) {
        List<OrderItem> orderItems = null;
        if (body != null && body.size() > 0) {
            orderItems = new ArrayList<>();
            for (Map<String, Object> m : body) {
                OrderItem orderItem = new OrderItem();
                orderItem.setGoodId(StringUtil.toInt(m.get("id"), -1));
                orderItem.setGoodName(StringUtil.toText(m.get("pro_name")));
                orderItem.setAmount(StringUtil.toInt(m.get("count_num"), 0));
                orderItem.setPrice(StringUtil.toInt(m.get("singleprice"), 0));
                // The line total is recomputed as amount times unit price instead of being read
                // from the record: count_num 3 and singleprice 250 give 750, with no discount
                // applied.
                orderItem.setTotalPrice(orderItem.getAmount() * orderItem.getPrice()); //数量 * 单价
                orderItem.setGoodHeadImg(StringUtil.toText(m.get("pro_logo")));
                orderItem.setUnit(StringUtil.toText(m.get("unit")));
                orderItem.setCategoryType(StringUtil.toInt(m.get("pro_type"), 0));
                // A missing discount defaults to 1 here, whereas FruitParse uses -1.
                orderItem.setDiscount(StringUtil.toDouble(m.get("discount"), 1));
                orderItems.add(orderItem);
            }
        }
        return orderItems;
    }


    /**
     * state picks the main text, and refund_state is read only when state is -2 (returned) or -1
     * (rejected). For example, state -2 with refund_state 1 gives the returned, refund-completed
     * text. The switch unboxes both values, so a null state, or a null refund_state when state is
     * -2 or -1, throws NullPointerException.
     */
    public static String getStateStr(Integer state, Integer refund_state) {
        String stateStr = "未知状态";
        switch (state) {
            case -2: //已退单
                switch (refund_state) {
                    case -1:
                        stateStr = "已退单-退款中";
                        break;
                    case 0:
                        stateStr = "已退单-退款申请中";
                        break;
                    case 1:
                        stateStr = "已退单-退款已完成";
                        break;
                    default:
                        stateStr = "已退单-退款未知";
                        break;
                }
                break;
            case -1: //已拒单
                switch (refund_state) {
                    case -1:
                        stateStr = "已拒单-退款中";
                        break;
                    case 0:
                        stateStr = "已拒单-退款申请中";
                        break;
                    case 1:
                        stateStr = "已拒单-退款已完成";
                        break;
                    default:
                        stateStr = "已拒单-退款未知";
                        break;
                }
                break;
            case 0: //关闭
                stateStr = "已关闭";
                break;
            case 1: //未付款
                stateStr = "等待付款";
                break;
            case 2: //已付款
                stateStr = "待发货";
                break;
            case 3: //已发货
                stateStr = "待收货";
                break;
            case 4: //已收货
                stateStr = "已收货";
                break;
            case 5: //服务完成
                stateStr = "完成";
                break;

            // Any state outside -2 to 5 falls back to the unknown-state text.
            default:
                stateStr = "未知状态";
                break;
        }
        return stateStr;
    }



}
