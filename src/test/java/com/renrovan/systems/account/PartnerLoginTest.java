package com.renrovan.systems.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import com.garvidor.lmtcore.LMTCore;
import com.renrovan.systems.model.account.AccountManager;

import org.junit.Test;

/** Partner auto-login from a link's parameters; gold (a partner user's token) logs in, bronze (referrer) sets the user type. */
public class PartnerLoginTest extends AccountTestBase {

    @Test
    public void goldUserTokenLogsInThePartnerUser() {
        // an unknown token is refused: the details go on for a guest
        android.app.Activity unknown = launch(link("hotels/details?hotelId=1001&ut=no-such-token"));
        await(() -> texts(unknown).contains("Hudson Park Hotel") ? 1 : null);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        launch(link("hotels/details?hotelId=1001&ut=partner-token-42"));
        await(() -> AccountManager.getInstance().isLoggedIn() ? 1 : null);
        assertEquals("pat@partner.example.org", AccountManager.getInstance().getAccountDetails().getEmail());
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
