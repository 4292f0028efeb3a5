/*
 * Defines int status codes for a DMM library as public constants, in three blocks that each start
 * at a base value: an IVI-Dmm class block at 0x80020000, a VTEX block at 0x80024000 and a FWDMM
 * block at 0x80028000. Error codes have bit 31 set, so as Java ints they are negative. Warning
 * bases have it cleared, so they are positive. Each specific code is its block base plus a small
 * offset. The class holds no state and cannot be instantiated, so callers only read its fields by
 * class name.
 */
package ex.spec;

/**
 * Every field is a static final int set from a literal, so the compiler copies each value into any
 * class that uses it, and the fields can serve as switch case labels. A changed value reaches such
 * classes only after they are recompiled too.
 */
public class DmmErrors {

  // IVI-Dmm Class Errors
  //------------------------------------------------------------------
  public static final int IVIDMM_E_BASE  = 0x80020000;  // -2147352576
  
  /**
   * Offsets count up from the base: 0x80020000 + 1 gives this code. The trailing decimal is the
   * same bit pattern read as a signed int, so -2147352576 + 1 = -2147352575.
   */
  public static final int  IVIDMM_E_MAX_TIME_EXCEEDED   = 0x80020001; // -2147352575
  
  /**
   * The IVI-Dmm error block uses only offsets 1 and 2. Its range ends at 0x80023FFF, just below
   * the VTEX base, so an offset of 0x4000 or more would land on a VTEX value.
   */
  public static final int IVIDMM_E_TRIGGER_NOT_SOFTWARE  = 0x80020002; // -2147352574 
  
  /**
   * Warnings mirror the error layout with bit 31 cleared: 0x80020000 & 0x7FFFFFFF = 0x00020000. An
   * error and a warning at the same offset therefore differ only in that bit, and the warning
   * reads as a positive int, 131072 here.
   */
  public static final int IVIDMM_W_BASE                   = 0x00020000 ;    //  131072; 
  
  /**
   * This is the only warning code in the class with a nonzero offset. The VTEX and FWDMM warning
   * bases have no codes above them.
   */
  public static final int IVIDMM_W_OVER_RANGE             = 0x00020001 ;    //  131073;


  // VTEX Errors
  //------------------------------------------------------------------
  public static final int VTEXDMM_E_BASE  = 0x80024000;  // -2147336192

  /**
   * VTEX errors sit 0x4000 above the IVI-Dmm base and run without gaps from offset 1 to 9,
   * 0x80024001 through 0x80024009. The next unused offset is 0x8002400A.
   */
  public static final int  VTEXDMM_E_TRANSDUCER_TYPE_NOT_THERMOCOUPLE    = 0x80024001;  //-2147336191 

  public static final int  VTEXDMM_E_TRANSDUCER_TYPE_NOT_THERMISTOR      = 0x80024002;  //-2147336190 
  
  public static final int  VTEXDMM_E_FUNCTION_NOT_TEMPERATURE            = 0x80024003;  //-2147336189 
  
  public static final int  VTEXDMM_E_TRANSDUCER_TYPE_NOT_2_OR_4_WIRE     = 0x80024004;  //-2147336188 
  
  public static final int  VTEXDMM_E_UNKNOWN_ENUM_VALUE                  = 0x80024005;  //-2147336187 
  
  public static final int  VTEXDMM_E_INVALID_TIMEOUT_VALUE               = 0x80024006;  //-2147336186 
  
  /**
   * VTEX and FWDMM each define a CONFIG_DOES_NOT_EXIST code, 0x80024007 here and 0x8002806B in the
   * FWDMM block. They are distinct ints, so comparing against one never matches the other.
   */
  public static final int  VTEXDMM_E_CONFIG_DOES_NOT_EXIST               = 0x80024007;  //-2147336185 
  
  public static final int  VTEXDMM_E_CONFIG_INTERNAL_INCONSISTENCY       = 0x80024008;  //-2147336184 
  
  public static final int  VTEXDMM_E_NO_SCAN_IN_PROGRESS                 = 0x80024009;  //-2147336183 
  
  /**
   * With bit 31 clear this base is positive, 147456, which is 0x80024000 minus 2^31.
   */
  public static final int  VTEXDMM_W_BASE                                = 0x00024000;  //  147456 


  // FWDMM Errors
  //------------------------------------------------------------------
  public static final int  FWDMM_E_BASE                         =  0x80028000;  // -2147319808
  
  /**
   * FWDMM errors start at offset 1 of 0x80028000 and continue without gaps to 0x8002807A, 122
   * codes in all.
   */
  public static final int  FWDMM_E_FPGA_IO                           =0x80028001; // -2147319807 
  
  /**
   * The three bases are 0x4000 apart and every offset used is far below 0x4000, so code &
   * 0xFFFFC000 yields the block base and code & 0x3FFF the offset. For example, 0x80028002 gives
   * 0x80028000 and 2, and 0x80024005 gives 0x80024000 and 5.
   */
  public static final int  FWDMM_E_FPGA_UNKNOWN_FUNCTION             =0x80028002; // -2147319806
  
  /**
   * Many conditions come in pairs, one name with FPGA_ and one without, such as
   * FPGA_UNKNOWN_FUNCTION at offset 2 and UNKNOWN_FUNCTION at offset 3. Each has its own value, so
   * a test against one constant does not catch the other.
   */
  public static final int  FWDMM_E_UNKNOWN_FUNCTION                  =0x80028003; // -2147319805
  
  public static final int  FWDMM_E_RANGE_TOO_HIGH                    =0x80028004; // -2147319804
  
  public static final int  FWDMM_E_FPGA_UNKNOWN_RANGE                =0x80028005; // -2147319803
  
  public static final int  FWDMM_E_INVALID_RANGE                     =0x80028006; // -2147319802
  
  public static final int  FWDMM_E_BAD_AC_FREQUENCY                  =0x80028007; // -2147319801
  
  public static final int  FWDMM_E_INVALID_APERTURE_TIME             =0x80028008; // -2147319800
  
  public static final int  FWDMM_E_FPGA_INVALID_AUTO_ZERO_MODE       =0x80028009; // -2147319799
  
  public static final int  FWDMM_E_INVALID_AUTO_ZERO_MODE            =0x8002800A; // -2147319798
  
  public static final int  FWDMM_E_BCD_TO_INT_CONVERSION             =0x8002800B; // -2147319797
  
  public static final int  FWDMM_E_INT_TO_BCD_CONVERSION             =0x8002800C; // -2147319796
  
  public static final int  FWDMM_E_INVALID_COUNT                     =0x8002800D; // -2147319795
  
  public static final int  FWDMM_E_FPGA_INVALID_COUNT                =0x8002800E; // -2147319794
  
  public static final int  FWDMM_E_INVALID_DELAY                     =0x8002800F; // -2147319793
  
  public static final int  FWDMM_E_INVALID_SLOPE                     =0x80028010; // -2147319792
  
  public static final int  FWDMM_E_INVALID_TRIG_SOURCE               =0x80028011; // -2147319791
  
  public static final int  FWDMM_E_INVALID_DEST                      =0x80028012; // -2147319790
  
  public static final int  FWDMM_E_SELF_TEST_IN_PROGRESS             =0x80028013; // -2147319789
  
  public static final int  FWDMM_E_UNKNOWN_STATE                     =0x80028014; // -2147319788
  
  public static final int  FWDMM_E_FPGA_INVALID_OPTION_ID            =0x80028015; // -2147319787
  
  public static final int  FWDMM_E_ILLEGAL_FUNCTION_OPTION           =0x80028016; // -2147319786
  
  public static final int  FWDMM_E_FPGA_ILLEGAL_FUNCTION_OPTION      =0x80028017; // -2147319785
  
  /**
   * The CFG_ codes occupy offsets 0x18 to 0x1E, and the CAL_ codes follow directly at 0x1F to
   * 0x25. Reset, unlock, save and load timeouts appear in both groups with different values, for
   * example CFG_SAVE_TIMEOUT at 0x1D and CAL_SAVE_TIMEOUT at 0x22.
   */
  public static final int  FWDMM_E_CFG_INVALID_DATA_SET              =0x80028018; // -2147319784
  
  public static final int  FWDMM_E_CFG_INVALID_STATUS                =0x80028019; // -2147319783
  
  public static final int  FWDMM_E_CFG_RESET_TIMEOUT                 =0x8002801A; // -2147319782
  
  public static final int  FWDMM_E_CFG_UNLOCK_TIMEOUT                =0x8002801B; // -2147319781
  
  public static final int  FWDMM_E_CFG_INVALID_STATUS_CODE           =0x8002801C; // -2147319780
  
  public static final int  FWDMM_E_CFG_SAVE_TIMEOUT                  =0x8002801D; // -2147319779
  
  public static final int  FWDMM_E_CFG_LOAD_TIMEOUT                  =0x8002801E; // -2147319778
  
  public static final int  FWDMM_E_CAL_RESET_TIMEOUT                 =0x8002801F; // -2147319777
  
  public static final int  FWDMM_E_CAL_UNLOCK_TIMEOUT                =0x80028020; // -2147319776
  
  public static final int  FWDMM_E_CAL_INVALID_CODE                  =0x80028021; // -2147319775
  
  public static final int  FWDMM_E_CAL_SAVE_TIMEOUT                  =0x80028022; // -2147319774
  
  public static final int  FWDMM_E_CAL_LOAD_TIMEOUT                  =0x80028023; // -2147319773
  
  public static final int  FWDMM_E_CAL_BAD_REQUEST                   =0x80028024; // -2147319772
  
  public static final int  FWDMM_E_CAL_INVALID_DATA_SET              =0x80028025; // -2147319771

  public static final int  FWDMM_E_INVALID_DATA_TYPE                 =0x80028026; // -2147319770 

  public static final int  FWDMM_E_FW_OUT_OF_MEMORY                  =0x80028027; // -2147319769 

  public static final int  FWDMM_E_FIFO_COUNT                        =0x80028028; // -2147319768 

  public static final int  FWDMM_E_INVALID_NUM_SAMPLES_REQUESTED     =0x80028029; // -2147319767 

  public static final int  FWDMM_E_INVALID_STATISTIC_REQ             =0x8002802A; // -2147319766 
  
  public static final int  FWDMM_E_SCAN_IN_PROGRESS                  =0x8002802B; // -2147319765 

  public static final int  FWDMM_E_TIMEOUT_WAITING_FOR_STATISTIC     =0x8002802C; // -2147319764 
  
  public static final int  FWDMM_E_INVALID_OPTIONAL_MEAS_UNITS_REQ   =0x8002802D; // -2147319763 
  
  public static final int  FWDMM_E_FPGA_INVALID_OPTIONAL_MEAS_UNITS  =0x8002802E; // -2147319762 
  
  public static final int  FWDMM_E_INVALID_MEAS_UNITS_FOR_REF_REQ    =0x8002802F; // -2147319761 
  
  /**
   * The UPGRADE_ codes run from offset 0x30 to 0x3A, except 0x38, which holds TIMEOUT_IMAGE_VERIFY
   * without the prefix.
   */
  public static final int  FWDMM_E_UPGRADE_FILE_DOES_NOT_EXIST       =0x80028030; // -2147319760 
  
  public static final int  FWDMM_E_UPGRADE_DISABLING_SECURITY_MODE   =0x80028031; // -2147319759 
  
  public static final int  FWDMM_E_UPGRADE_TIMEOUT_WAITING_FOR_CODE_CHECK =0x80028032;  // -2147319758

  public static final int  FWDMM_E_UPGRADE_TIMEOUT_WAITING_FOR_READY_STATUS=0x80028033;  // -2147319757

  public static final int  FWDMM_E_UPGRADE_VALIDATING_IMAGE          =0x80028034;  // -2147319756

  public static final int  FWDMM_E_UPGRADE_TIMEOUT_START_OF_VALIDATION=0x80028035;  // -2147319755
  
  public static final int  FWDMM_E_UPGRADE_TIMEOUT_IMAGE_VERIFY      =0x80028036;  // -2147319754

  public static final int  FWDMM_E_UPGRADE_PROGRAMMING_IMAGE         =0x80028037;  // -2147319753
  
  /**
   * This constant's value differs from UPGRADE_TIMEOUT_IMAGE_VERIFY at offset 0x36, so the two
   * names are not interchangeable in comparisons.
   */
  public static final int  FWDMM_E_TIMEOUT_IMAGE_VERIFY              =0x80028038;  // -2147319752

  public static final int  FWDMM_E_UPGRADE_TIMEOUT_PROGRAMMING_COMPLETE=0x80028039;  // -2147319751

  public static final int  FWDMM_E_UPGRADE_NON_32BIT_ALIGNED_CODE    =0x8002803A;  // -2147319750

  public static final int  FWDMM_E_INVALID_MEAS_UNITS_FOR_CURRENT_FUNCTION=0x8002803B;  // -2147319749

  public static final int  FWDMM_E_TIMEOUT_WAITING_FOR_READY          =0x8002803C;  // -2147319748

  public static final int  FWDMM_E_FPGA_TOO_MANY_ERRORS              =0x8002803D;  // -2147319747

  /**
   * The thermocouple, transducer, thermistor, RTD and reference-junction codes from offset 0x3E to
   * 0x48 mostly alternate, with an FPGA_ variant just before its plain counterpart. RTD resistance
   * at 0x42 has no FPGA_ partner, so the pairing shifts by one after it.
   */
  public static final int  FWDMM_E_FPGA_INVALID_THERMOCOUPLE_TYPE    =0x8002803E;  // -2147319746

  public static final int  FWDMM_E_INVALID_THERMOCOUPLE_TYPE         =0x8002803F;  // -2147319745

  public static final int  FWDMM_E_FPGA_INVALID_TRANSDUCER_TYPE      =0x80028040;  // -2147319744

  public static final int  FWDMM_E_INVALID_TRANSDUCER_TYPE           =0x80028041;  // -2147319743

  public static final int  FWDMM_E_INVAILD_RTD_RESISTANCE            =0x80028042;  // -2147319742

  public static final int FWDMM_E_FPGA_INVALID_THERMISTOR_RESISTANCE =0x80028043;  // -2147319741

  public static final int  FWDMM_E_INVALID_THERMISTOR_RESISTANCE     =0x80028044;  // -2147319740

  public static final int  FWDMM_E_FPGA_INVALID_RTD_TYPE             =0x80028045;      // -2147319739

  public static final int  FWDMM_E_INVALID_RTD_TYPE                  =0x80028046;      // -2147319738

  public static final int  FWDMM_E_FPGA_INVALID_REF_JUNCTION_TYPE    =0x80028047;  // -2147319737

  public static final int  FWDMM_E_INVALID_REF_JUNCTION_TYPE         =0x80028048;  // -2147319736

  public static final int  FWDMM_E_FPGA_ARM_EVENT_TOO_FAST           =0x80028049;  // -2147319735

  public static final int  FWDMM_E_FPGA_TRIG_EVENT_TOO_FAST          =0x8002804A;  // -2147319734

  public static final int  FWDMM_E_FPGA_SAMP_EVENT_TOO_FAST          =0x8002804B;  // -2147319733

  public static final int  FWDMM_E_FPGA_FW_UPGRD_CKSUM_FAIL          =0x8002804C;  // -2147319732

  public static final int  FWDMM_E_FPGA_CAL_SET_INDX_INVALID         =0x8002804D;  // -2147319731

  public static final int  FWDMM_E_FPGA_AFPGA_PROG_FAIL              =0x8002804E;  // -2147319730

  public static final int FWDMM_E_FPGA_ACOMM_FAIL                   =0x8002804F; // -2147319729

  public static final int FWDMM_E_FPGA_PS_START_TIMEOUT             =0x80028050; // -2147319728

  public static final int FWDMM_E_FPGA_PS_WATCHDOG_TIMEOUT          =0x80028051; // -2147319727

  public static final int FWDMM_E_FPGA_FIFO_OVERFLOW                =0x80028052; // -2147319726

  public static final int FWDMM_E_FPGA_FIFO_UNDERFLOW               =0x80028053; // -2147319725

  public static final int FWDMM_E_FPGA_DMM_NOT_READY_ERROR          =0x80028054; // -2147319724

  public static final int FWDMM_E_FPGA_INVALID_STAT_OPER            =0x80028055; // -2147319723

  public static final int FWDMM_E_FPGA_DMM_ACTIVE_ERROR             =0x80028056; // -2147319722

  public static final int FWDMM_E_FPGA_DMM_CONFIG_ABORT_ERROR       =0x80028057; // -2147319721

  /**
   * The eight CAL_SET checksum codes are consecutive, SET0 at 0x80028058 through SET7 at
   * 0x8002805F. A set index n from 0 to 7 matches 0x80028058 + n, so 3 gives 0x8002805B, the SET3
   * constant.
   */
  public static final int FWDMM_E_FPGA_CAL_SET0_CKSUM_FAIL          =0x80028058; // -2147319720

  public static final int FWDMM_E_FPGA_CAL_SET1_CKSUM_FAIL          =0x80028059; // -2147319719

  public static final int FWDMM_E_FPGA_CAL_SET2_CKSUM_FAIL          =0x8002805A; // -2147319718

  public static final int FWDMM_E_FPGA_CAL_SET3_CKSUM_FAIL          =0x8002805B; // -2147319717

  public static final int FWDMM_E_FPGA_CAL_SET4_CKSUM_FAIL          =0x8002805C; // -2147319716

  public static final int FWDMM_E_FPGA_CAL_SET5_CKSUM_FAIL          =0x8002805D; // -2147319715

  public static final int FWDMM_E_FPGA_CAL_SET6_CKSUM_FAIL          =0x8002805E; // -2147319714

  public static final int FWDMM_E_FPGA_CAL_SET7_CKSUM_FAIL          =0x8002805F; // -2147319713

  public static final int FWDMM_E_FPGA_STAT_WRONG_FUNCTION          =0x80028060; // -2147319712

  public static final int FWDMM_E_FPGA_STAT_EMPTY_BUFFER            =0x80028061; // -2147319711

  public static final int FWDMM_E_FPGA_INVALID_CAL_SEC_CMD          =0x80028062; // -2147319710

  public static final int FWDMM_E_FPGA_INVALID_FUNCOPT_REQ          =0x80028063; // -2147319709

  public static final int FWDMM_E_FPGA_INVALID_RANGE_REQ            =0x80028064; // -2147319708

  public static final int FWDMM_E_FPGA_INVALID_USR_CFG_SEC_CMD      =0x80028065; // -2147319707

  public static final int FWDMM_E_FPGA_UNKNOWN_ERROR                =0x80028066; // -2147319706

  public static final int FWDMM_E_INVALID_MEAS_INPUT                =0x80028067; // -2147319705

  public static final int FWDMM_E_CONFIG_MAP_SAVE_ERROR             =0x80028068; // -2147319704

  public static final int FWDMM_E_CONFIG_MAP_READ_ERROR             =0x80028069; // -2147319703

  public static final int FWDMM_E_CONFIG_MAP_FULL                   =0x8002806A; // -2147319702

  public static final int FWDMM_E_CONFIG_DOES_NOT_EXIST             =0x8002806B; // -2147319701

  public static final int FWDMM_E_CONFIG_EXISTS_ALREADY             =0x8002806C; // -2147319700

  public static final int FWDMM_E_CONFIG_NAME_TOO_LONG              =0x8002806D; // -2147319699

  /**
   * This FPGA_ variant sits at offset 0x6E, far from INVALID_TRIG_SOURCE at 0x11. The paired names
   * are not always adjacent, so one cannot be found from the other by adding 1.
   */
  public static final int FWDMM_E_FPGA_INVALID_TRIG_SOURCE          =0x8002806E; // -2147319698

  public static final int FWDMM_E_INVALID_POWERLINE_FREQ            =0x8002806F; // -2147319697

  public static final int FWDMM_E_MORE_THAN_ONE_DEST_ACTIVE         =0x80028070; // -2147319696

  public static final int FWDMM_E_INVALID_CONFIG_NAME               =0x80028071; // -2147319695

  public static final int FWDMM_E_INVALID_RANGE_OP                  =0x80028072; // -2147319694

  public static final int FWDMM_E_FPGA_UNKNOWN_DATA_TYPE            =0x80028073; // -2147319693

  public static final int FWDMM_E_THERMISTOR_INVALID_RESISTANCE     =0x80028074; // -2147319692

  public static final int FWDMM_E_THERMISTOR_DIVIDE_BY_ZERO         =0x80028075; // -2147319691

  public static final int FWDMM_E_THERMOCOUPLE_FORWARD_ENTRY_NOT_FOUND =0x80028076; // -2147319690

  public static final int FWDMM_E_THERMOCOUPLE_INVERSE_ENTRY_NOT_FOUND =0x80028077; // -2147319689

  public static final int FWDMM_E_FIFO_NOT_EMPTY                    =0x80028078; // -2147319688

  public static final int FWDMM_E_CAL_SAVE_NOT_ALLOWED              =0x80028079; // -2147319687

  /**
   * This is the highest code in use, offset 0x7A or 122, and -2147319808 + 122 = -2147319686 as
   * the decimal shows. The FWDMM block has room up to 0x8002BFFF. Its warning base just below,
   * 0x00028000 or 163840, has no codes.
   */
  public static final int FWDMM_E_CAL_DEFAULT_CAL                   =0x8002807A; // -2147319686


//==================================================================
  public static final int  FWDMM_W_BASE                         =  0x00028000; //163840; 

  /**
   * The private constructor is the only constructor, so no instance can be created outside the
   * class. Every member is static and is reached through the class name, as in
   * DmmErrors.FWDMM_E_INVALID_RANGE.
   */
  private DmmErrors() {}

}
