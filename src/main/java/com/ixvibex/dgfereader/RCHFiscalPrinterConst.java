package com.ixvibex.dgfereader;

public interface RCHFiscalPrinterConst {

	/*
	 * Protocollo base RCH @ command
	 */
	char SOH = '\u0001';
	char STX = '\u0002';
	char ACK = '\u0006';
	char NACK = '\u0015';
	char ENQ = '\u0005';
	char EOT = '\u0004';
	char ETX = '\u0003';
	char DLE = '\u0010';
	char CR = '\r';
	char LF = '\n';
	char FS = 0x1C, RS = 0x1E;
	int DATA_ANSW_ERROR = 0;
	int DATA_ANSW_OK = 1;
	int DATA_ANSW_DATA = 2;
	char YES = 'Y';
	char NO = 'N';
	/*
	 * Connessione di rete
	 */
	int SOCKET_PORT = 8002;
	
	
	/*
	 * Indirizzo base per il protocollo RCH
	 */
	String DEFAULT_ADDRESS = "01";
	
	
	/*
	 * Tipi di CMD usati dalla stampante RCH
	 */
	char FUNC_ENQ_REQUEST = '\u0005';
	char CMD_TIPO_DUMP_ENQ = '<';
	char CMD_TIPO_LOAD_SET = '>';
	char CMD_TIPO_ST_FISC = '=';
	char FIELD_TYPE_ENQ = '?';
	char FUNC_GET_DATA_MESSA_SERVIZIO = 'D';
	char FUNC_GET_SET_DATE = 'd';
	char FUNC_PRECENTUALE = '%';
	char FUNC_GET_FW_VERSION = 'f';
	char FUNC_GET_MATRICOLA = 'm';
	char FUNC_GET_STATE = 's';
	char FUNC_ENTRATA = 'e';
	char FUNC_PRELIEVO = 'p';
	char FUNC_PAGAMENTO = 'T';
	char FUNC_REPORT = 'S';
	char FUNC_GRAN_TOTALE = '8';
	char FUNC_REFUND = 'r';
	char FUNC_NUM_AZZERAMENTI = '7';
	char FUNC_GET_WARNINGS = 'i';
	char FUNC_CODICE_NUM = '#';
	char FUNC_CODICE_ALPHANUM = '"';
	char FUNC_STAMPA_CODICE_ALFANUM = '"';
	char FUNC_MESSAGGIO_PUBBLICITARIO = 'h';
	char FUNC_MESSAGGIO_CORTESIA = 't';
	char FUNC_CLEAR = 'K';
	char FUNC_REPARTO = 'R';
	char FUNC_OPEN_NON_FISCAL = 'o';
	char FUNC_CLOSE_NON_FISCAL = 'c';
	char FUNC_CHIAVE = 'C';
	char FUNC_ANNULLAMENTO_DOCUMENTO = 'k';
	char FUNC_INTESTAZIONE = 'H';
	char FUNC_OPERATORE = 'O';
	char FUNC_SUBTOTALE = 'S';
	char FUNC_VARIAZIONE = 'V';
	char FUNC_FATTURA = 'F';

	/*
	 * errori generici RCH (protocollo base)
	 */
	char EXECUTION_OK_CODE = 'O';
	char EXECUTION_ERROR_CODE = 'E';
	
	char PROT_ID_N = 'N';
	
	String CHR_R_MF_RANGE_DATE = "C401";
	String CHR_R_MF_RANGE_NUMERO = "C402";
	
	/*
	 * Pagamenti
	 */
	char FUNC_VENDITA_REPARTO = 'R';
	char QUANTITY = '*';
	char PLUS = '+';
	char SCONTOMAGG_PERCENT = '%';
	char SCONTOMAGG_VALORE = 'V';
	char PERCENTAGE_VALUE = '*';
	
	/*
	 * Valute estere
	 */
	byte EURO = 'E';
	
	/*
	 * Comandi C
	 */
	String FUNC_REPORT_GIORNALIERO = "C10";

	String FUNC_RISTAMPA_SCONTRINO = "C453";
	String FUNC_RISTAMPA_FATTURA = "C454";
	String FUNC_RISTAMPA_CHIUSURE = "C455";
	String FUNC_RISTAMPA_NOTE_CREDITO = "C462";
	String FUNC_SCARICO_INTEGRALE_DGFE = "C450";
	String FUNC_SCARICO_RANGE_DGFE = "C451";
	String FUNC_SCARICO_DATA_DGFE = "C452";
	String FUNC_REBUILD_XML = "C419";
	String FUNC_FISCALIZZAZIONE = "C994";
	String FUNC_SUBMISSIONS_SCHEDULING = "C808";  
	String FUNC_SEND_RT_PENDING_XML = "C422";
	String FUNC_DOWNLOAD_RT_PENDING_XML = "C421";
	String FUNC_SEND_RT_LOTTERY_PENDING_XML = "C482";
	String FUNC_DOWNLOAD_RT_LOTTERY_PENDING_XML = "C481";
	String FUNC_SET_RT_ACTIVATION_DATE = "C801";

	String FUNC_GET_LOTTERY_SENT_DATE_STATUS = "C488";
	String FUNC_GET_LOTTERY_SENT_DOC_STATUS = "C489";

	String FUNC_RISTAMPA_FATTURE = "C473";
	String FUNC_START_FW_UPDATE = "C901";
	String FUNC_LIMITE_SCONTRINO = "C135";
	String FUNC_BUFFERED_PRINTING = "C932";
	String FUNC_APRI_CASSETTO = "C86";
	
	String FUNC_ATTIVAZIONE = "C802";
	
	String FUNC_LETTURA_IVA = "C508";
	
	String FUNC_CUSTOMIZATIONS = "C928";
	String FUNC_PROGRAMMAZIONE_FATTURA = "C917";
	String FUNC_PROGRAMMAZIONE_FLAGS = "C117";
	String FUNC_DOPPIO_SCONTRINO = "C935";
	String FUNC_FIDELITY = "C933";
	String FUNC_SET_PROGR_FATTURA = "C130";
	String FUNC_TIME = "C121";

	/*
	 * chiavi comandi C:
	 */
	String FUNC_CHIAVE_R = "C1";
	String FUNC_CHIAVE_X = "C2";
	String FUNC_CHIAVE_Z = "C3";
	String FUNC_CHIAVE_P = "C4";
	String FUNC_CHIAVE_SRV = "C5";


	/*
	 * chiavi programmazione:
	 */
	byte KEY_T = 'T';
	byte KEY_P = 'P';
	byte KEY_S = 'S';
	byte KEY_LOCK = 'L';
	byte KEY_REG = 'R';
	byte KEY_Z = 'Z';
	byte KEY_LETTURE = 'X';
	
	
	/*
	 * variazioni/descrizioni
	 */
	char FINE_DESCR = ')';
	char INIZIO_DESCR = '(';
	
	char SEPARATOR = '/';
	
	char VALORE_1 = '$';
	char VALORE_2 = '&';
	char VALORE_3 = '[';
	char VALORE_4 = ']';
	char VALORE_5 = '^';
	char VALORE_6 = '_';
	char VALORE_7 = '@';
	char VALORE_8 = '!';
	
	
	/*
	 * Carattere cornice sulle stampe:
	 */
	char CARATTERE_CORNICE_1 = '*';
	char CARATTERE_CORNICE_2 = '-';
	
	
	/*Blocco e sblocco tastiera
	 * '='
	 * 't'
	 * "0" sblocco
	 * "1" blocco
	 * 
	 */
	String SBLOCCO_TASTIERA = "=t/*0";
	String BLOCCO_TASTIERA = "=t/*1";
	
	
	/*
	 * Tipi di cassa:
	 */
	public int RETURNED_MATRICOLA = 0;
	public int RETURNED_POS = 1;
	public int RETURNED_VR = 2;
	public int RETURNED_ND = 3;
	
	
	
	/*
	 * Parole di stato periferica RCH
	 */
	int RECEIPT_IDLE = 0;
	int RECEIPT_TRANSAZIONE_FISCALE = 1;
	int RECEIPT_PAGAMENTO_FISCALE = 2;
	int RECEIPT_INPUT_ALFANUMERICO = 3;
	int RECEIPT_ATTESA_CHIUSURA = 4;
	int RECEIPT_STATO_RAPPORTI = 5;
	int RECEIPT_PROGRAMMAZIONE = 6;
	int RECEIPT_STAMPA_RAPPORTI_NON_FISCALE = 7;
	int RECEIPT_PAGAMENTO_NON_FISCALE = 8;
	int RECEIPT_ATTESA_OPERATORE = 9;
	int RECEIPT_ATTESA_VALUTA = 10;
	int RECEIPT_ATTESA_INFO_PLU = 20;
	int RECEIPT_DICHIARAZIONE_DI_CASSA = 18;
	int RECEIPT_TRANSAZIONE_NON_FISCALE = 19;
	int RECEIPT_PRECONTO = 17;
	int RECEIPT_RICEVUTA_FISCALE = 16;
	int RECEIPT_PAGAMENTO_MISTO_NON_FISCALE = 21;
	
	int PAPER_WIDTH_DEFAULT = 48;
	int ABOX_DISPLAY_LENGTH = 16;
	int WALLE_DISPLAY_LENGTH = 20;

	
	
	/**
	 * 
	 * definizione variabili di stato e valori erorne di ritorno delle funzioni
	 *
	 */
    static int FPTR_AT_AMOUNT_DISCOUNT          = 1; 
    static int FPTR_AT_AMOUNT_SURCHARGE         = 2;
    static int FPTR_AT_PERCENTAGE_DISCOUNT      = 3; 
    static int FPTR_AT_PERCENTAGE_SURCHARGE     = 4; 
    static int FPTR_AT_COUPON_AMOUNT_DISCOUNT       = 5;
    static int FPTR_AT_COUPON_PERCENTAGE_DISCOUNT   = 6;
    static int FPTR_PS_MONITOR                  = 1; 
    static int FPTR_PS_FISCAL_RECEIPT           = 2; 
    static int FPTR_PS_FISCAL_RECEIPT_TOTAL     = 3;
    static int FPTR_PS_FISCAL_RECEIPT_ENDING    = 4; 
    static int FPTR_PS_FISCAL_DOCUMENT          = 5;
    static int FPTR_PS_FIXED_OUTPUT             = 6;
    static int FPTR_PS_ITEM_LIST                = 7;
    static int FPTR_PS_LOCKED                   = 8; 
    static int FPTR_PS_NONFISCAL                = 9;
    static int FPTR_PS_REPORT                   = 10;
	
    
    
	static int JPOS_SUCCESS                 = 200;
	static int JPOS_E_CLOSED                = 201;

	static int JPOS_E_ILLEGAL               = 206;
	
	
	/*  varie per Printerfiscalreport */

	static int FPTR_RT_ORDINAL      = 1 ;
	static int FPTR_RT_NUMBER       = 2 ;
	static int FPTR_RT_ALL		= 1 ;
	static int FPTR_RT_DATE		= 2 ;
	static int FPTR_RT_DATE_RANGE	= 3 ;
	static int FPTR_RT_EOD_ORDINAL  = 3 ;
	
	/**
	 * 
	 * definizione valori di ritorno protocollo RCHFiscalPrinter
	 *
	 */
    
	static int SUCCESS     =  0;
	static int FAILURE     =  1;


	
	static int EFPTR_COVER_OPEN             = 201;
	static int EFPTR_JRN_EMPTY              = 202;
	static int EFPTR_REC_EMPTY              = 203;
	static int EFPTR_WRONG_STATE             = 207;


	static int FPTR_SUE_COVER_OPEN        = 11;
	static int FPTR_SUE_COVER_OK          = 12;
	static int FPTR_SUE_JRN_EMPTY         = 21;
	static int FPTR_SUE_JRN_NEAREMPTY     = 22;
	static int FPTR_SUE_JRN_PAPEROK       = 23;
	static int FPTR_SUE_REC_EMPTY         = 24;
	static int FPTR_SUE_REC_NEAREMPTY     = 25;
	static int FPTR_SUE_REC_PAPEROK       = 26;

	
    static int S_CLOSED             = 1;

    static int S_IDLE               = 2;

    static int S_BUSY               = 3;

    static int S_ERROR              = 4;
	
	

	/*
	 * errori RCH
	 */
	char NO_ERROR = 'N';	// niente
	char BLOCKING_ERROR = 'S';	// blocking errors
	char WARNING_ERROR = 'W';	// things like carta in esaurimento
	char GENERIC_ERROR = 'G';	// other errors
	char OPEN_COVER_ERROR = 'C';
	char END_OF_PAPER_ERROR = 'P';

	
	/**
	 * 
	 * definizione valori di ritorno Fattura (utilizzata per la creazione del buffer)
	 *
	 */
	
	static final int FATTURA_RIEPILOGATIVA = 0;
    static final int FATTURA_NORMALE = 1;
    
    
    /*Codici Cassette*/
    char CREDITO              ='2';
}
