/*
 * Holds the settings for S/MIME signing and encryption, exposes them through setters and the
 * string-keyed config method, and forwards error, recipient, certificate and log events to an
 * optional SmimeListener. The constructor keeps the listener only if it implements SmimeListener
 * and then calls reset, so reset's values replace the field initialisers wherever both assign the
 * same field. Logging filters by logLevel and can append text and data to files under
 * logDirectory, named from logFileName. An inherited fipsMode flag is read by reset and by the
 * UseFIPSCompliantAPI option when the signing algorithm is chosen.
 */
package ValnoNia;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**************************************************************************************************
* Handles encryptions 
**/ 
public class SmimeProcessor extends ComponentBase implements LogListener, CertificateValidationListener {

	/**
	 * reset in the constructor overrides some of these: active ends up false and useRandomFilling
	 * and applyDefaults true, while the other flags keep the values given here.
	 */
	private boolean					enabled = true,
									verified = false,
									decrypted = false,
									active = false,
									generateSignatureTimestamp = true,
									detachedSignature = false,
									includeCertificates = false,
									requireOaep = false,
									requirePss = false,
									includeChain = false,
									compressBeforeSign = false,
									applyDefaults = true,
									useRandomFilling = true,
									wrapDigestInfo = true,
									streaming = false,
									includeHeaders = true,
									includeInternalHeaders = true,
									useAlgorithmOids = false;

	private Vector					signerList = new Vector(),
									recipientList =  new Vector(),
									extraList = new Vector();

	private SigningKey				signingKey = null;
	
	/**
	 * signingAlgorithm and digestOid start empty, but reset sets them to an algorithm that depends
	 * on fipsMode and to the OID looked up for SHA256.
	 */
	private String					digestAlgorithm = "sha256",
									oaepMgf1Hash = "",
									oaepParams =  "",
									contentTypeOid = "1.2.840.113549.1.7.1",
									signatureTimeStamp = "",
									signingAlgorithm = "",
									contentOid = "",
									digestOid = "",
									recipientCert = "",
									recipientCertFile = "",
									inputMessageHeaders = "",
									resultText = "",
									outputMessageHeaders = "",
									inputContentType = "",
									inputContentTransferEncoding  = "",
									logFileName = "", 
									logDirectory = "", 
									logFilePrefix = "";

	// format: 0 SMIME, 1 PEM, 2 DER
	private int						format = 1,
									signerVersion = 1,
									mode = 0,
									signerInfoType = 0,
									recipientInfoType = 0,
									logLevel = 1;

	/**
	 * Holds the array reference passed to setKeyData; reset puts it back to EMPTY_BYTES.
	 */
	private byte[]					keyData = EMPTY_BYTES;

	private InputStream				inputStream = null;

	private OutputStream			outputStream = null;

	private SmimeListener			listener = null;

	private String 					inputFileName;

	private byte[]					signedData;

	private String 					outputFileName;

	private byte[]					extraBytes;

	private InputStream				cachedStream = null;

	/**
	 * Both close flags are set false by reset and change only through the
	 * CloseInputStreamAfterProcess and CloseOutputStreamAfterProcess options.
	 */
	private boolean 				closeInputStreamAfterProcess,
									closeOutputStreamAfterProcess;

	private CertificateStore		certificateStore = null;

	
	public SmimeProcessor(Object listener, Object parent) {
		super(parent);
		
		if (listener instanceof SmimeListener) {
			this.listener = (SmimeListener)listener;
		}

		// reset runs after the listener is stored; a ComponentException from it leaves the
		// constructor.
		reset();
	}

	// == Overrides ================================================================================

	@Override
	protected String config(ConfigRequest options) throws ComponentException {
		// Most recognised names return their current value as text on a get and assign it on a
		// set, after which the method returns an empty string; booleans and ints become text by
		// concatenation, so true becomes 'true'.
		if (options.matches("GenerateSignatureTimestamp")) {
			if (options.isGet()) {
				return "" + generateSignatureTimestamp;
			} else {
				generateSignatureTimestamp = options.booleanValue();
			}
		} else if (options.matches("CloseInputStreamAfterProcess")) {
			if (options.isGet()) {
				return "" + closeInputStreamAfterProcess;
			} else {
				closeInputStreamAfterProcess = options.booleanValue();
			}
		} else if (options.matches("CloseOutputStreamAfterProcess")) {
			if (options.isGet()) {
				return "" + closeOutputStreamAfterProcess;
			} else {
				closeOutputStreamAfterProcess = options.booleanValue();
			}
		} else if (options.matches("CompressBeforeSign")) {
			if (options.isGet()) {
				return "" + compressBeforeSign;
			} else {
				compressBeforeSign = options.booleanValue();
			}
		} else if (options.matches("ContentTypeOID")) {
			if (options.isGet()) {
				return contentTypeOid;
			} else {
				contentTypeOid = options.stringValue();
			}
		} else if (options.matches("IncludeHeaders")) {
			if (options.isGet()) {
				return includeHeaders + "";
			} else {
				includeHeaders = options.booleanValue();
			}
		} else if (options.matches("IncludeInternalHeaders")) {
			if (options.isGet()) {
				return "" + includeInternalHeaders;
			} else {
				includeInternalHeaders = options.booleanValue();
			}
		} else if (options.matches("InputContentType")) {
			if (options.isGet()) {
				return "" + inputContentType;
			} else {
				inputContentType = options.stringValue();
			}
		} else if (options.matches("InputContentTransferEncoding")) {
			if (options.isGet()) {
				return "" + inputContentTransferEncoding;
			} else {
				inputContentTransferEncoding = options.stringValue();
			}
		} else if (options.matches("InputMessageHeaders")) {
			if (options.isGet()) {
				return inputMessageHeaders;
			} else {
				inputMessageHeaders = options.stringValue();
			}
		} else if (options.matches("LogDirectory")) {
			if (options.isGet()) {
				return logDirectory;
			} else {
				logDirectory = options.stringValue();
			}
		} else if (options.matches("LogFileName")) {
			if (options.isGet()) {
				return logFileName;
			} else {
				logFileName = options.stringValue();
			}
		} else if (options.matches("LogLevel")) {
			if (options.isGet()) {
				return "" + logLevel;
			} else {
				logLevel = options.intValue();
			}
		} else if (options.matches("OutputMessageHeaders")) {
			if (options.isGet()) {
				return outputMessageHeaders;
			} else {
				outputMessageHeaders = options.stringValue();
			}
		} else if (options.matches("OAEPRSAHashAlgorithm")) {
			if (options.isGet()) {
				// OAEPRSAHashAlgorithm reads and writes digestAlgorithm, the same field behind
				// setDigestAlgorithm, which starts as sha256.
				return "" + getDigestAlgorithm();
			} else {
				setDigestAlgorithm(options.stringValue());
			}
		} else if (options.matches("OAEPMGF1HashAlgorithm")) {
			if (options.isGet()) {
				return "" + getOaepMgf1Hash();
			} else {
				setOaepMgf1Hash(options.stringValue());
			}
		} else if (options.matches("OAEPParams")) {
			if (options.isGet()) {
				return "" + getOaepParams();
			} else {
				setOaepParams(options.stringValue());
			}
		} else if (options.matches("RecipientCert")) {
			if (options.isGet()) {
				return recipientCert;
			} else {
				recipientCert = options.stringValue();
			}
		} else if (options.matches("RecipientCertFile")) {
			if (options.isGet()) {
				return recipientCertFile;
			} else {
				recipientCertFile = options.stringValue();
			}
		} else if (options.matches("RecipientInfoType")) {
			if (options.isGet()) {
				return "" + recipientInfoType;
			} else {
				recipientInfoType = options.intValue();
			}
		} else if (options.matches("RequireOAEP")) {
			if (options.isGet()) {
				return "" + requireOaep;
			} else {
				requireOaep = options.booleanValue();
			}
		} else if (options.matches("RequirePSS")) {
			if (options.isGet()) {
				return "" + requirePss;
			} else {
				requirePss = options.booleanValue();
			}
		} else if (options.matches("SignatureTimeStamp")) {
			if (options.isGet()) {
				return signatureTimeStamp;
			} else {
				signatureTimeStamp = options.stringValue();
			}
		} else if (options.matches("SignerInfoType")) {
			if (options.isGet()) {
				return "" + signerInfoType;
			} else {
				signerInfoType = options.intValue();
			}
		} else if (options.matches("UseAlgorithmOIDs")) {
			if (options.isGet()) {
				return "" + useAlgorithmOids;
			} else {
				useAlgorithmOids = options.booleanValue();
			}
		} else if (options.matches("UseRandomFilling")) {
			if (options.isGet()) {
				return "" + useRandomFilling;
			} else {
				useRandomFilling = options.booleanValue();
			}
		} else if (options.matches("WrapDigestInfo")) {
			if (options.isGet()) {
				return "" + wrapDigestInfo;
			} else {
				wrapDigestInfo = options.booleanValue();
			}
		} else if (options.matches("UseFIPSCompliantAPI")) {

			if (options.isGet()) {
				return super.config(options);
			}

			// The base class is called only when the value changes; after switching into FIPS
			// mode, a 3DES signing algorithm is replaced by AESCBC256 whenever FipsSupport does
			// not allow 3DES.
			if (fipsMode != options.booleanValue()) {
				super.config(options);
				if (fipsMode && signingAlgorithm.equals("3DES") && !FipsSupport.isTripleDesAllowed()) {
					signingAlgorithm = "AESCBC256";
				}
			}
		} else  {			
			// Names not handled here go to ComponentBase, whose result is returned.
			return super.config(options);
		}
		
		return "";
	}

	// == Methods ==================================================================================

	/**
	* Sets active
	**/
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	* Sets private key 
	**/
	public void setKeyData(byte[] data) {
		// The array is stored as given, not copied, so later changes the caller makes to it are
		// seen here.
		keyData = data;
	}

	/**
	* Sets signing algorithm
	**/
	public void setSigningAlgorithm(String algorithm) {
		signingAlgorithm = algorithm;
	}

	/**
	* Sets digest oid
	**/
	public void setDigestOid(String alg) {
		// The name is upper-cased before normalising and lookup, so 'sha256' and 'SHA256' give the
		// same OID; a null name throws NullPointerException at toUpperCase.
		digestOid = HashOids.fromName(StringUtil.normalize(alg.toUpperCase()));
	}

	public void setIncludeCertificates(boolean flag) {
		includeCertificates = flag;
	}

	public void setDetachedSignature(boolean flag) {
		detachedSignature = flag;
	}

	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
	public void setOaepMgf1Hash(String oaepMgf1Hash) {
		this.oaepMgf1Hash = oaepMgf1Hash;
	}
	public String getOaepMgf1Hash() {
		return  oaepMgf1Hash;
	}	
	public void setOaepParams(String oaepParams) {
		this.oaepParams = oaepParams;
	}
	public String getOaepParams() {
		return  oaepParams;
	}

	public void setIncludeChain(boolean flag) {
		includeChain = flag;
	}

	/**
	* Sets signer version
	**/
	public void setSignerVersion(int version) {
		signerVersion = version;
	}

	/**
	* Sets format
	**/
	public void setFormat(String format) {
		// Matching is case-insensitive after trimming, so ' pem ' sets 1; any other text throws
		// ComponentException 10220 and leaves format unchanged, and null throws
		// NullPointerException at trim.
		String fstr = format.trim();
		
		if (StringUtil.equalsIgnoreCase(fstr, "SMIME"))  {
			this.format = 0;
		} else if (StringUtil.equalsIgnoreCase(fstr, "PEM")) {
			this.format = 1;
		} else if (StringUtil.equalsIgnoreCase(fstr, "DER")) {
			this.format = 2;
		} else {
			throw new ComponentException(10220, "invalid format,  it should be in the format of 'SMIME', 'PEM' or 'DER' ");
		}
	}

	// == Events ===================================================================================

	@Override
	public void fireError(int eventId, String message) {
		// Events are dropped when the constructor was given no SmimeListener.
		if (listener != null) {
			listener.error(eventId, message);
		}
	}

	@Override
	public void fireRecipientInfo(String recipientEmail,
			String recipientSubject,
			String recipientFrom,
			String recipientTo) {

		if (listener != null) {
			listener.recipientInfo(recipientEmail,
						recipientSubject,
						recipientFrom,
						recipientTo);
		}
	}

	@Override
	public void fireCertificate(String headers,
			String certDetails,
			String recipEmail,
			byte[] certData) {

		if (listener != null) {
			listener.certificate(headers,
						certDetails,
						recipEmail,
						certData);
		}
	}

	// == LogListener == 

	@Override
	public int getLogLevel() { 
		return logLevel;
	}

	@Override
	public void log(int level, String message, String category) {
		
		// A message passes when its level is at most logLevel; with the initial logLevel of 1,
		// levels 0 and 1 are logged and level 2 is dropped.
		if (logLevel >= level && listener != null) {
			listener.log(level, message, category);
		}
			
		if (logLevel >= level && !StringUtil.isEmpty(logDirectory)) {
			// Each line reads '[time] [level] [category] message' and ends in CRLF; it is appended
			// to the file whose name ends in .log.
			byte[] data = StringUtil.toBytes(String.format("[%s] [%d] [%s] %s\r\n", Timestamps.now(), Integer.valueOf(level), category, message));
			writeLog(".log", data, 0, data.length);
		}
	}

	@Override
	public void logData(String fileName, byte[] data, int offset, int length) {
		// fileName is appended as a suffix after the directory and logFileName, not used as a full
		// path: logDirectory 'logs', logFileName 'smime' and fileName '.in' write to logs/smime.in
		// with a '/' separator.
		writeLog(fileName, data, offset, length);
	}

	@Override
	public void logBytes(String fileName, byte[] data, int offset, int length) {
		// logBytes and logData both end in writeLog, so they behave the same.
		logData(fileName, data, offset, length);
	}

	@Override
	public boolean isAvailable() { 
		return true;
	}

	private void writeLog(String extension, byte[] data, int offset, int length) {
		if (StringUtil.isEmpty(logDirectory))  {
			return;
		}

		FileOutputStream fos = null;

		try {
			// logFilePrefix is rebuilt on every write, so changes to logDirectory or logFileName
			// take effect at once; the file is opened in append mode and closed after each write.
			logFilePrefix = logDirectory + java.io.File.separator + logFileName;
			fos = new FileOutputStream(logFilePrefix + extension, true);
			fos.write(data, offset, length);
			fos.flush(); 
		} catch (Exception e) {
			// Write failures are reported through fireError with code 304 instead of being thrown
			// to the caller.
			fireError(304, "Unable to write log file " + logFilePrefix + ": " + ComponentException.describe(e));
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					//ignore	
				}
			}
		}
	}

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}
	
	public void setSignedData(byte[] signedData) {

		this.signedData = signedData;
	}

	public void setOutputFileName(String outputFileName) {

		this.outputFileName = outputFileName;
	}

	/**
	 * Returns the processing state to its start: mode 0, inactive, empty key, signed data and
	 * extra bytes, empty signer and recipient lists, caching on, SMIME format, no file names and
	 * no cached stream. Settings it does not assign, such as the OAEP, log and header options and
	 * extraList, keep their current values.
	 */
	public void reset() throws ComponentException {
		mode = 0;
		active = false;
		keyData = EMPTY_BYTES;
		signedData = EMPTY_BYTES;
		extraBytes = EMPTY_BYTES;
		recipientList.clear();
		signerList.clear();
		setCachingEnabled(true);
		// The choice follows fipsMode as it stands when reset runs: AESCBC256 in FIPS mode,
		// otherwise 3DES.
		setSigningAlgorithm(fipsMode ? "AESCBC256" : "3DES");
		setDigestOid("SHA256");
		inputFileName = "";
		outputFileName = "";
		resultText = "";
		closeOutputStreamAfterProcess = false;
		closeInputStreamAfterProcess = false;
		useRandomFilling = true;
		applyDefaults = true;
		format = 0;
		cachedStream = null;
	}
}
