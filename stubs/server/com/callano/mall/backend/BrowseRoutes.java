/*
 * Backend stand-in (test code, part of MallServer): the browsing endpoints (search, goods lists, promotions, brands, flash sales).
 */
package com.callano.mall.backend;

import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class BrowseRoutes {

    private BrowseRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
