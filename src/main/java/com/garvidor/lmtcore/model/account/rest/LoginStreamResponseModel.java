/*
 * Pairs a set of account details with a list of membership programs. It has no Gson annotations
 * and no base class, so if Gson serializes it, the JSON keys are the field names themselves. Both
 * fields stay null until their setters are called.
 */
package com.garvidor.lmtcore.model.account.rest;

import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;

import java.util.List;

public class LoginStreamResponseModel {
    public List<MembershipProgramModel> membershipPrograms;
    public AccountDetailsModel accountDetails;

    public AccountDetailsModel getAccountDetails() {
        return accountDetails;
    }

    public List<MembershipProgramModel> getMembershipPrograms() {
        return membershipPrograms;
    }

    public void setAccountDetails(AccountDetailsModel accountDetails) {
        this.accountDetails = accountDetails;
    }

    public void setMembershipPrograms(List<MembershipProgramModel> membershipPrograms) {
        this.membershipPrograms = membershipPrograms;
    }
}
