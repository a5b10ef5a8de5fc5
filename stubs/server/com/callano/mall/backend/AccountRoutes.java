/*
 * Backend stand-in (test code, part of MallServer): the account endpoints (register, SMS codes, shop registration, forgotten and changed passwords).
 */
package com.callano.mall.backend;

import com.google.gson.JsonElement;

import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(Map<String, Route> routes) {
        // provinces with their cities and areas (City bean), for the region pickers
        routes.put("city", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                return data.regions.deepCopy();
            }
        });
    }
}
