/*
 * Backend stand-in (test code, part of MallServer): the product and cart endpoints (goods details, favourites, add to cart, cart lines, checkout).
 */
package com.callano.mall.backend;

import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class CartRoutes {

    private CartRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
