package ValnoNia;

/**
 * GETOAUTHACCESSTOKEN: exchanges the verifier (authorization code) for a token at the token
 * endpoint; without a verifier the client's own credentials are used. One row: OAuthAccessToken,
 * OAuthRefreshToken, ExpiresIn.
 */
public class GetOAuthAccessTokenOperation extends OAuthOperation
{
    public void execute(JobInfo job) throws DataException
    {
        configure(job, "GetOAuthAccessToken");
        String code = properties.get("verifier");
        if (StringUtil.isEmpty(code))
            requestToken("grant_type=client_credentials" + param("scope", properties.get("scope")));
        else
            requestToken("grant_type=authorization_code" + param("code", code) + param("redirect_uri", properties.get("CallbackUrl"))
                + param("client_id", properties.get("oauthclientid")) + param("code_verifier", properties.get("pkceverifier")));
    }
}
