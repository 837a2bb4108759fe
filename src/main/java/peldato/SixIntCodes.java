/*
 * Numeric status codes passed as the first argument of SixException, each held in a char, which as
 * an unsigned 16-bit type fits every value here.
 */
package peldato;

class SixIntCodes
{
	// Error codes
	static final char OK                        = 200;
	static final char REFERENCE                 = 303;
	static final char NOT_MODIFIED              = 304;
	static final char BAD_REQUEST               = 400;
	static final char UNAUTHORIZED              = 401;
	static final char NOT_FOUND                 = 404;
	static final char NOT_ALLOWED               = 405;
	static final char NOT_ACCEPTABLE            = 406;
	static final char CONFLICT                  = 409;
	static final char LENGTH_REQUIRED           = 411;
	static final char INTERNAL_SERVER_ERROR     = 500;
	static final char NOT_IMPLEMENTED           = 501;
	static final char SERVICE_UNAVAILABLE       = 503;
	static final char VERSION_NOT_SUPPORTED     = 505;
	static final char DATA_CHANGED              = 600;
	static final char DATA_REPLACE              = 601;
	static final char DATA_UPDATE               = 602;
	static final char DATA_DELETE               = 605;

	/**
	 * Kept apart from the request-result codes above.
	 */
	static final char SIX_TRANSPORT_PROTOCOL_ERROR = 700;

}
