// Stand-in for the mediation library's ad request (com.mediation, not served here): the server parameters to load with.
package com.mediation.api.model;

public class MediationRequest {
    public ServerParams serverParams;

    public MediationRequest(ServerParams serverParams) {
        this.serverParams = serverParams;
    }
}
