/*
 * Backend stand-in (test code, part of MallServer): the order and address endpoints (addresses, submitting, paying, listing, cancelling and reviewing orders).
 */
package com.callano.mall.backend;

import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
