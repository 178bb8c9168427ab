package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import com.garvidor.lmtcore.LMTCore;
import com.renrovan.systems.model.account.AccountManager;

import org.junit.Test;

/** A10: partner auto-login from a link's parameters; gold (user token) logs in, bronze (referrer) sets the user type. */
public class PartnerLoginTest extends AccountTestBase {

    @Test
    public void goldUserTokenLogsInThePartnerUser() {
        launch(link("hotels/details?hotelId=1001&ut=partner-token-42"));
        await(() -> AccountManager.getInstance().isLoggedIn() ? 1 : null);
        assertEquals(5, AccountManager.getInstance().getAccountDetails().getUserTypeId());
        assertEquals("5", LMTCore.getHeaderMap().get("userTypeId"));
    }

    @Test
    public void bronzeReferrerResolvesTheUserType() {
        Intent intent = link("hotels/details?hotelId=1001&partnerId=7").putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://partner.example.org/offers"));
        launch(intent);
        await(() -> "4".equals(LMTCore.getHeaderMap().get("userTypeId")) ? 1 : null);
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
