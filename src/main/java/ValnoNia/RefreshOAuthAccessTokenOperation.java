package ValnoNia;

/**
 * REFRESHOAUTHACCESSTOKEN: gets a new token for the OAuthRefreshToken (input or connection) at the
 * token endpoint. One row: OAuthAccessToken, OAuthRefreshToken, ExpiresIn.
 */
public class RefreshOAuthAccessTokenOperation extends OAuthOperation
{
    public void execute(JobInfo job) throws DataException
    {
        configure(job, "RefreshOAuthAccessToken");
        String refreshToken = properties.get("oauthrefreshtoken");
        // A null or empty token fails before any request is made.
        if (StringUtil.isEmpty(refreshToken))
            throw Errors.create("RefreshToken is required to refresh the access token.");
        // The refresh token is sent as a refresh_token grant.
        requestToken("grant_type=refresh_token" + param("refresh_token", refreshToken));
    }
}
