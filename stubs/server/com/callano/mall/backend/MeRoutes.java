/*
 * Backend stand-in (test code, part of MallServer): the "me" endpoints (profile, favourites list, footprints, coupons, messages, service centre, feedback, membership, points).
 */
package com.callano.mall.backend;

import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class MeRoutes {

    private MeRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
