/*
 * Builds and sends SOAP 1.1 requests to a match-rating web service, one public method per remote
 * operation, and returns each reply as a string. Every method follows the same path: create a
 * SoapObject for the shared namespace and the operation name, attach named parameters in a fixed
 * order, wrap it in a .NET-style envelope, post it with HttpTransportSE to SOAP_ADDRESS under the
 * operation's SOAPAction, and call toString on envelope.getResponse(). The methods differ in their
 * parameters and in how they handle a failed call. CallGetMatchByTeamID also reads and writes the
 * static MainActivity.GlobalLock flag.
 */
package com.jalrozo.vpglobal.demo;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallSoap {
		
	/**
	 * Used as the namespace of every request object, so parameter elements are qualified against
	 * it when the envelope is serialized.
	 */
	public final String WSDL_TARGET_NAMESPACE = "http://www.matchrating.example/";
    /**
     * Read when each instance is constructed, so the system property must be set before new
     * CallSoap() for it to take effect; without it the default endpoint is used.
     */
    public final String SOAP_ADDRESS = System.getProperty("vpglobal.soap_service", "https://www.matchrating.example/pvws.asmx");
    
    //GetMatchByTeamID
    
    public final String SOAP_ACTION_gmbtid = "http://www.matchrating.example/GetMatchByTeamID";
	/**
	 * Each SOAP_ACTION_ value is WSDL_TARGET_NAMESPACE followed by the matching OPERATION_NAME_
	 * value, and each pair is used together in exactly one method below.
	 */
	public final String OPERATION_NAME_gmbtid = "GetMatchByTeamID";
    
	//InsertMatchVotesToDB
	
    public final String SOAP_ACTION_imvtdb = "http://www.matchrating.example/InsertMatchVotesToDB";
    public final String OPERATION_NAME_imvtdb = "InsertMatchVotesToDB";
    
    //GetLastClosedMatchByTeamID
    
    public final String SOAP_ACTION_glcmbtid = "http://www.matchrating.example/GetLastClosedMatchByTeamID";
    public final String OPERATION_NAME_glcmbtid = "GetLastClosedMatchByTeamID";
    
    //GetMatchComments
    
    public final String SOAP_ACTION_gmc = "http://www.matchrating.example/GetMatchComments";
    public final String OPERATION_NAME_gmc = "GetMatchComments";
    
    //InsertMatchComments
    
    public final String SOAP_ACTION_imc = "http://www.matchrating.example/InsertMatchComments";
    public final String OPERATION_NAME_imc = "InsertMatchComments";
    
    //Registration
    
    public final String SOAP_ACTION_reg = "http://www.matchrating.example/Registration";
    public final String OPERATION_NAME_reg = "Registration";
    
    //IsValid
    
    public final String SOAP_ACTION_isvalid = "http://www.matchrating.example/IsValid";
    public final String OPERATION_NAME_isvalid = "IsValid";
    
    //UpdateCommentRating
    
    public final String SOAP_ACTION_ucr = "http://www.matchrating.example/UpdateCommentRating";
    public final String OPERATION_NAME_ucr = "UpdateCommentRating";
    
    //GetMatchTopComments
    
    public final String SOAP_ACTION_gmtc = "http://www.matchrating.example/GetMatchTopComments";
    public final String OPERATION_NAME_gmtc = "GetMatchTopComments";
    
    //GetNextMatchIdByTeamIDMatchID
    
    public final String SOAP_ACTION_gnmbtm = "http://www.matchrating.example/GetNextMatchIdByTeamIDMatchID";
    public final String OPERATION_NAME_gnmbtm = "GetNextMatchIdByTeamIDMatchID";
    
    //GetPrevMatchIdByTeamIDMatchID
    
    public final String SOAP_ACTION_gpmbtm = "http://www.matchrating.example/GetPrevMatchIdByTeamIDMatchID";
    public final String OPERATION_NAME_gpmbtm = "GetPrevMatchIdByTeamIDMatchID";
    
    //GetMatchByMatchID
    
    public final String SOAP_ACTION_gmbmid = "http://www.matchrating.example/GetMatchByMatchID";
    public final String OPERATION_NAME_gmbmid = "GetMatchByMatchID";
    
    /**
     * Fetches a match for a team; returns "" both when another call holds MainActivity.GlobalLock
     * and when the request throws, so callers cannot tell those cases apart from an empty reply.
     */
    public String CallGetMatchByTeamID(int v_team_id, String v_allowVote, String v_is_cyr){
		String result ="";
		// The flag is tested and then set in two separate steps, and the method skips the network
		// call entirely while it is true.
		if(!MainActivity.GlobalLock)
		{
			// Set before any request work so that a second call arriving during this one sees the
			// flag and returns "" at once.
			MainActivity.GlobalLock = true;
			SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_gmbtid);
			
			PropertyInfo pv_team_id = new PropertyInfo();
			pv_team_id.setName("v_team_id");
			// The service receives the team id as text, so a team id of 7 goes out as "7".
			pv_team_id.setValue(Integer.toString(v_team_id));
			
			// A fixed value is sent as v_user_ip rather than the device address.
			String v_user_ip = "1";
			
			PropertyInfo pv_user_ip = new PropertyInfo();
			pv_user_ip.setName("v_user_ip");
			pv_user_ip.setValue(v_user_ip);
			
			PropertyInfo pv_is_cyr = new PropertyInfo();
			pv_is_cyr.setName("v_is_cyr");
			pv_is_cyr.setValue(v_is_cyr);
			
			PropertyInfo pv_allowVote = new PropertyInfo();
			pv_allowVote.setName("v_allowVote");
			pv_allowVote.setValue(v_allowVote);
			
			// Parameters are added in the order team, user ip, is_cyr, allowVote, which differs
			// from the method's argument order of team, allowVote, is_cyr.
			Request.addProperty(pv_team_id);
			Request.addProperty(pv_user_ip);
			Request.addProperty(pv_is_cyr);
			Request.addProperty(pv_allowVote);
			
			// SOAP 1.1 with dotNet enabled makes ksoap2 format the body for a .NET-style service,
			// and the request object becomes the body of the outgoing message.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet=true;
					envelope.setOutputSoapObject(Request);
			
			// A new transport is created for each call, so no connection state is kept between
			// methods.
			HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
	        
			Object response;
			try
	        {
	        	// Sends the envelope and blocks until the reply is parsed into the same envelope;
	        	// getResponse then returns the body's result value.
	        	AndroidHttpTransport.call(SOAP_ACTION_gmbtid, envelope);
	            response = envelope.getResponse();
	        } 
	        catch (Exception e) 
	        {
	        	// Any failure, whether network, HTTP or parse, is turned into an empty string
	        	// here, and the exception is not rethrown.
	        	response = "";
	        }
			
			// Cleared after the catch, so the flag is released whether the call succeeded or
			// failed.
			MainActivity.GlobalLock = false;
			result  = response.toString();
		}
		return result;
	}
    
    /**
     * Sends new account details together with the fixed login and pass values; unlike most methods
     * here, a failed call propagates as an unchecked RuntimeException wrapping the cause.
     */
    public String CallRegistration(String login_nm, String password, String email)
    {
    	String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_reg);
		
		PropertyInfo plogin_nm = new PropertyInfo();
		plogin_nm.setName("login_nm");
    	plogin_nm.setValue(login_nm);
    	
    	PropertyInfo ppassword = new PropertyInfo();
    	ppassword.setName("password");
    	ppassword.setValue(password);
    	
    	PropertyInfo pemail = new PropertyInfo();
    	pemail.setName("email");
    	pemail.setValue(email);
    	
    	//defined login, pass
    	
    	String login = "YOUR_LOGIN";
    	// The login and pass parameters carry fixed values, separate from the user's own login_nm
    	// and password arguments.
    	PropertyInfo plogin = new PropertyInfo();
    	plogin.setName("login");
    	plogin.setValue(login);
    	
    	String pass = "YOUR_PASSWORD";
    	PropertyInfo ppass = new PropertyInfo();
    	ppass.setName("pass");
    	ppass.setValue(pass);
    	
    	// Order sent: user login, user password, email, then the fixed login and pass.
    	Request.addProperty(plogin_nm);
    	Request.addProperty(ppassword);
    	Request.addProperty(pemail);
    	Request.addProperty(plogin);
    	Request.addProperty(ppass);
    	
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			envelope.dotNet=true;
    			envelope.setOutputSoapObject(Request);
    	
    	HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
    		
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_reg, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	// Wrapping the checked exception lets the signature stay free of throws clauses while
        	// still forcing the caller to handle failure or crash.
        	throw new RuntimeException(e);
        }
		// For a simple reply, the value's string form is the text the service returned.
		result  = response.toString();
    	
    	return result;
    }
    
    /**
     * Checks a user's login name and password against the service and returns its reply as text;
     * like CallRegistration it throws RuntimeException on any failure.
     */
    public String CallIsValid(String login_nm, String password)
    {
    	String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_isvalid);
		
		PropertyInfo plogin_nm = new PropertyInfo();
		plogin_nm.setName("login_nm");
    	plogin_nm.setValue(login_nm);
    	
    	PropertyInfo ppassword = new PropertyInfo();
    	ppassword.setName("password");
    	ppassword.setValue(password);
    	
    	//defined login, pass
    	
    	String login = "YOUR_LOGIN";
    	PropertyInfo plogin = new PropertyInfo();
    	plogin.setName("login");
    	plogin.setValue(login);
    	
    	String pass = "YOUR_PASSWORD";
    	PropertyInfo ppass = new PropertyInfo();
    	ppass.setName("pass");
    	ppass.setValue(pass);
    	
    	// Same parameter layout as registration minus email: user login, user password, then the
    	// fixed login and pass.
    	Request.addProperty(plogin_nm);
    	Request.addProperty(ppassword);
    	Request.addProperty(plogin);
    	Request.addProperty(ppass);
    	
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			envelope.dotNet=true;
    			envelope.setOutputSoapObject(Request);
    	
    	HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
    		
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_isvalid, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	throw new RuntimeException(e);
        }
		result  = response.toString();
    	
    	return result;
    }
    
    /**
     * Builds the same four parameters as CallGetMatchByTeamID but does not use GlobalLock, and on
     * failure returns the exception's text instead of "".
     */
    public String CallGetLastClosedMatchByTeamID(int v_team_id, String v_allowVote, String v_is_cyr){
		String result ="";
		
		SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_glcmbtid);
		
		PropertyInfo pv_team_id = new PropertyInfo();
		pv_team_id.setName("v_team_id");
		pv_team_id.setValue(Integer.toString(v_team_id));
		
		String v_user_ip = "1";
		
		PropertyInfo pv_user_ip = new PropertyInfo();
		pv_user_ip.setName("v_user_ip");
		pv_user_ip.setValue(v_user_ip);
		
		PropertyInfo pv_is_cyr = new PropertyInfo();
		pv_is_cyr.setName("v_is_cyr");
		pv_is_cyr.setValue(v_is_cyr);
		
		PropertyInfo pv_allowVote = new PropertyInfo();
		pv_allowVote.setName("v_allowVote");
		pv_allowVote.setValue(v_allowVote);
		
		Request.addProperty(pv_team_id);
		Request.addProperty(pv_user_ip);
		Request.addProperty(pv_is_cyr);
		Request.addProperty(pv_allowVote);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_glcmbtid, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	// The exception text becomes the return value, so callers receive it in place of
        	// service data and must recognise it themselves.
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Sends a match's votes as an XML string along with fixed credentials and a fixed user ip
     * value, and returns the service reply or exception text.
     */
    public String CallInsertMatchVotesToDB(int v_match_id, String sxml)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_imvtdb);
		
		PropertyInfo pv_match_id = new PropertyInfo();
		pv_match_id.setName("v_match_id");
		pv_match_id.setValue(Integer.toString(v_match_id));
		
		// This method sends a different fixed v_user_ip value from the "1" used by the match
		// lookups.
		String v_user_ip = "192.168.100.100";
		
		PropertyInfo pv_user_ip = new PropertyInfo();
		pv_user_ip.setName("v_user_ip");
		pv_user_ip.setValue(v_user_ip);
		
		//defined login, pass
		
		String login = "YOUR_LOGIN";
    	PropertyInfo plogin = new PropertyInfo();
    	plogin.setName("login");
    	plogin.setValue(login);
    	
    	String pass = "YOUR_PASSWORD";
    	PropertyInfo ppass = new PropertyInfo();
    	ppass.setName("pass");
    	ppass.setValue(pass);
		
		PropertyInfo pxml_doc = new PropertyInfo();
		pxml_doc.setName("xml_doc");
		// The XML is passed through as a plain string parameter; it is neither built nor checked
		// here.
		pxml_doc.setValue(sxml);
		
		Request.addProperty(pv_match_id);
		Request.addProperty(pv_user_ip);
		Request.addProperty(plogin);
		Request.addProperty(ppass);
		Request.addProperty(pxml_doc);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_imvtdb, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	// As in the other lookups, the error text is returned in place of a reply rather than
        	// thrown.
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Requests one page of comments for a match and player; ids arrive already as strings and are
     * sent unchanged.
     */
    public String CallGetMatchComments(String v_match_id, String v_player_id, int CurPage)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_gmc);
    	
		PropertyInfo pv_match_id = new PropertyInfo();
		pv_match_id.setName("v_match_id");
		pv_match_id.setValue(v_match_id);
		
		PropertyInfo pv_player_id = new PropertyInfo();
		pv_player_id.setName("v_player_id");
		pv_player_id.setValue(v_player_id);
		
		//defined login, pass, _currentPageNumber,_currentPageSize
		
		String login = "YOUR_LOGIN";
    	PropertyInfo plogin = new PropertyInfo();
    	plogin.setName("login");
    	plogin.setValue(login);
    	
    	String pass = "YOUR_PASSWORD";
    	PropertyInfo ppass = new PropertyInfo();
    	ppass.setName("pass");
    	ppass.setValue(pass);
    	
    	PropertyInfo p_currentPageNumber = new PropertyInfo();
    	p_currentPageNumber.setName("_currentPageNumber");
    	// CurPage is sent as text with no range check, so CurPage 3 goes out as "3".
    	p_currentPageNumber.setValue(Integer.toString(CurPage));
    	
    	PropertyInfo p_currentPageSize = new PropertyInfo();
    	p_currentPageSize.setName("_currentPageSize");
    	// Page size is always "5" here, so page 3 together with size 5 asks the service for the
    	// third group of five comments.
    	p_currentPageSize.setValue("5");
    	
		Request.addProperty(pv_match_id);
		Request.addProperty(pv_player_id);
		Request.addProperty(plogin);
		Request.addProperty(ppass);
		// The page number and page size are the last two parameters, after the match, player and
		// credential parameters.
		Request.addProperty(p_currentPageNumber);
		Request.addProperty(p_currentPageSize);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_gmc, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Posts a comment message and user name for a match and player, converting both integer ids to
     * text before sending.
     */
    public String CallInsertMatchComments(int v_match_id, int v_player_id, String Message, String user_name)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_imc);
		
		PropertyInfo pv_match_id = new PropertyInfo();
		pv_match_id.setName("v_match_id");
		// A match id of 12 and a player id of 4 are sent as "12" and "4".
		pv_match_id.setValue(Integer.toString(v_match_id));
		
		PropertyInfo pv_player_id = new PropertyInfo();
		pv_player_id.setName("v_player_id");
		pv_player_id.setValue(Integer.toString(v_player_id));
		
		//defined login, pass
		
		String login = "YOUR_LOGIN";
    	PropertyInfo plogin = new PropertyInfo();
    	plogin.setName("login");
    	plogin.setValue(login);
    	
    	String pass = "YOUR_PASSWORD";
    	PropertyInfo ppass = new PropertyInfo();
    	ppass.setName("pass");
    	ppass.setValue(pass);
		
		PropertyInfo pMessage = new PropertyInfo();
		pMessage.setName("Message");
		pMessage.setValue(Message);
		
		PropertyInfo puser_name = new PropertyInfo();
		puser_name.setName("user_name");
		puser_name.setValue(user_name);
		
		Request.addProperty(pv_match_id);
		Request.addProperty(pv_player_id);
		Request.addProperty(plogin);
		Request.addProperty(ppass);
		Request.addProperty(pMessage);
		Request.addProperty(puser_name);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_imc, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Sends a vote on one comment, where is_plus selects the direction; credentials come first in
     * this request, unlike most other methods.
     */
    public String CallUpdateCommentRating(int comment_id, boolean is_plus)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_ucr);
		
		//defined login, pass
		
		String login = "YOUR_LOGIN";
    	PropertyInfo plogin = new PropertyInfo();
    	plogin.setName("login");
    	plogin.setValue(login);
    	
    	String pass = "YOUR_PASSWORD";
    	PropertyInfo ppass = new PropertyInfo();
    	ppass.setName("pass");
    	ppass.setValue(pass);
		
		PropertyInfo pcomment_id = new PropertyInfo();
		pcomment_id.setName("comment_id");
		pcomment_id.setValue(Integer.toString(comment_id));
		
		PropertyInfo pis_plus = new PropertyInfo();
		pis_plus.setName("is_plus");
		// The boolean is attached as a Boolean value rather than as text, so the serializer writes
		// it as a boolean, while comment_id is converted to a string.
		pis_plus.setValue(is_plus);
		
		// Order sent: login, pass, comment_id, is_plus.
		Request.addProperty(plogin);
		Request.addProperty(ppass);
		Request.addProperty(pcomment_id);
		Request.addProperty(pis_plus);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_ucr, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Fetches the top comments for a match and player; this takes no page arguments and uses the
     * same element names as CallGetMatchComments.
     */
    public String CallGetMatchTopComments(String match_id, String player_id)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_gmtc);
    	
		PropertyInfo pv_match_id = new PropertyInfo();
		pv_match_id.setName("v_match_id");
		// The argument match_id is sent under the element name v_match_id, and player_id under
		// v_player_id.
		pv_match_id.setValue(match_id);
		
		PropertyInfo pv_player_id = new PropertyInfo();
		pv_player_id.setName("v_player_id");
		pv_player_id.setValue(player_id);
		
		//defined login, pass
		
		String login = "YOUR_LOGIN";
    	PropertyInfo plogin = new PropertyInfo();
    	plogin.setName("login");
    	plogin.setValue(login);
    	
    	String pass = "YOUR_PASSWORD";
    	PropertyInfo ppass = new PropertyInfo();
    	ppass.setName("pass");
    	ppass.setValue(pass);
    	
		Request.addProperty(pv_match_id);
		Request.addProperty(pv_player_id);
		Request.addProperty(plogin);
		Request.addProperty(ppass);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_gmtc, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Asks the service for the id of the match after match_id for team_id; both ids are strings
     * and are sent without conversion or credentials.
     */
    public String CallGetNextMatchIdByTeamIDMatchID(String team_id, String match_id)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_gnmbtm);
		
		PropertyInfo pv_team_id = new PropertyInfo();
		pv_team_id.setName("v_team_id");
		pv_team_id.setValue(team_id);
		
		PropertyInfo pv_match_id = new PropertyInfo();
		pv_match_id.setName("v_match_id");
		pv_match_id.setValue(match_id);
		
		// Team first, then match; CallGetPrevMatchIdByTeamIDMatchID uses the same order for its
		// request.
		Request.addProperty(pv_team_id);
		Request.addProperty(pv_match_id);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_gnmbtm, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Mirror of CallGetNextMatchIdByTeamIDMatchID for the preceding match, differing only in
     * operation name and SOAPAction.
     */
    public String CallGetPrevMatchIdByTeamIDMatchID(String team_id, String match_id)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_gpmbtm);
		
		PropertyInfo pv_team_id = new PropertyInfo();
		pv_team_id.setName("v_team_id");
		pv_team_id.setValue(team_id);
		
		PropertyInfo pv_match_id = new PropertyInfo();
		pv_match_id.setName("v_match_id");
		pv_match_id.setValue(match_id);
		
		Request.addProperty(pv_team_id);
		Request.addProperty(pv_match_id);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_gpmbtm, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
	}
    
    /**
     * Fetches a single match by id, sending the fixed "1" user ip value, and returns the reply or
     * the exception text.
     */
    public String CallGetMatchByMatchID(int v_match_id, String v_allowVote, String v_is_cyr)
    {
		String result ="";
    	
    	SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME_gmbmid);
		
		PropertyInfo pv_match_id = new PropertyInfo();
		pv_match_id.setName("v_match_id");
		pv_match_id.setValue(Integer.toString(v_match_id));
		
		String v_user_ip = "1";
		
		PropertyInfo pv_user_ip = new PropertyInfo();
		pv_user_ip.setName("v_user_ip");
		pv_user_ip.setValue(v_user_ip);
		
		PropertyInfo pv_is_cyr = new PropertyInfo();
		// These two parameters are named is_cyr and allowVote, without the v_ prefix used by the
		// team-based lookups, so the names must match this operation's own parameter names.
		pv_is_cyr.setName("is_cyr");
		pv_is_cyr.setValue(v_is_cyr);
		
		PropertyInfo pv_allowVote = new PropertyInfo();
		pv_allowVote.setName("allowVote");
		pv_allowVote.setValue(v_allowVote);
		
		// Order sent: match id, user ip, is_cyr, allowVote, matching the layout of the team-based
		// match lookups.
		Request.addProperty(pv_match_id);
		Request.addProperty(pv_user_ip);
		Request.addProperty(pv_is_cyr);
		Request.addProperty(pv_allowVote);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(Request);
		
		HttpTransportSE AndroidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        
		Object response;
		try
        {
        	AndroidHttpTransport.call(SOAP_ACTION_gmbmid, envelope);
            response = envelope.getResponse();
        } 
        catch (Exception e) 
        {
        	// Failures return the exception's string form, as in the other non-credential lookups.
        	response = e.toString();
        }
		result  = response.toString();
		
		return result;
    }
}
