package ValnoNia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * GETOAUTHAUTHORIZATIONURL: one row URL, the authorize endpoint with the client, callback, scope
 * and state (and the PKCE challenge when a verifier is set).
 */
public class GetOAuthAuthorizationUrlOperation extends OAuthOperation
{
    public void execute(JobInfo job) throws DataException
    {
        configure(job, "GetOAuthAuthorizationURL");
        String url = properties.get("authorize_url") + "?response_type=code" + param("client_id", properties.get("oauthclientid"))
            + param("redirect_uri", properties.get("CallbackUrl")) + param("scope", properties.get("scope")) + param("state", properties.get("state"));
        String verifier = properties.get("pkceverifier");
        if (!StringUtil.isEmpty(verifier))
        {
            try
            {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
                url += param("code_challenge", Base64.getUrlEncoder().withoutPadding().encodeToString(hash)) + "&code_challenge_method=S256";
            }
            catch (Exception e)
            {
                throw Errors.wrap(e, "Unable to build the PKCE challenge:");
            }
        }
        job.setValue("URL", url);
        job.addRow();
    }
}
