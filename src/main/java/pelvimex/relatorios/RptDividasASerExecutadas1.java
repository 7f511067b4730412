/*
 * Builds the rows of a JasperReports listing of debtors in two optional sections. The first covers
 * open, unparcelled debts with STATUS_EXECUCAO = 1; the second covers instalment agreements with
 * overdue unpaid items. A debtor or agreement is kept only when the selected amounts reach the
 * threshold vl. The constructor stores every filter and creates a progress dialog. exibirRelatorio
 * reads the organ name and logo, calls getRelatorio, fills the compiled report from Tabela beans
 * and shows or prints it. getRelatorio polls thread.interrompido between rows and returns null to
 * mean cancelled, so setThread must be called first for cancellation to work.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Filters arrive once through the constructor; getRelatorio then overwrites buscaInicial,
 * buscaFinal, id_pessoa and the flag fields as it runs, so these hold only the last values it
 * computed.
 */
public class RptDividasASerExecutadas1 {
/**
 * One report row, read by JRBeanCollectionDataSource through its getters, so property names must
 * match the field names used in the compiled report. The open-debt section fills one per debt; the
 * parcelled sections fill one per instalment and also set dt_vencimento and parcelamento.
 */
public static class Tabela implements Cloneable{
private int id_pessoa;    
private String devedor;
private Date dt_correcao;
private int exercicio;
/**
 * Agreement id; it stays 0 for rows from the open-debt section.
 */
private int parcelamento;
private String id_exercicio;
private int n_divida;
/**
 * Street name and number joined by ', ' in SQL, from the first address found for the debtor and
 * inscription.
 */
private String endereco_imovel;
private String inscricao;
private String tributo;
/**
 * City name and state joined by ', ' in SQL.
 */
private String cidade;
private int peticao;
private double principal;
private double correcao;
private double multa;
private double juros;
private double vl_total;
private int total_registro;
/**
 * Label text produced by the SQL, either from a CASE on D.PARCELADO or as a literal in the
 * parcelled queries.
 */
private String parcelada;
/**
 * Instalment due date; it stays null for open-debt rows.
 */
private Date dt_vencimento;

public int getId_pessoa() {
    return id_pessoa;
}

public void setId_pessoa(int id_pessoa) {
    this.id_pessoa = id_pessoa;
}

public Date getDt_vencimento() {
    return dt_vencimento;
}

public void setDt_vencimento(Date dt_vencimento) {
    this.dt_vencimento = dt_vencimento;
}
public int getParcelamento() {
    return parcelamento;
}

public void setParcelamento(int parcelamento) {
    this.parcelamento = parcelamento;
}
    
public String getId_exercicio() {
    return id_exercicio;
}

public void setId_exercicio(String id_exercicio) {
    this.id_exercicio = id_exercicio;
}
    
public String getParcelada() {
    return parcelada;
}

public void setParcelada(String parcelada) {
    this.parcelada = parcelada;
}
    
public int getTotal_registro() {
    return total_registro;
    
}


public void setTotal_registro(int total_registro) {
    this.total_registro = total_registro;
    
}
    
public int getExercicio() {
    return exercicio;
    
}

public void setExercicio(int exercicio) {
    this.exercicio = exercicio;
}
    
public String getCidade() {
    return cidade;
}

public void setCidade(String cidade) {
    this.cidade = cidade;
}
    
public double getCorrecao(){
    return correcao;
}

public void setCorrecao(double correcao) {
    this.correcao = correcao;
}
    
public String getDevedor() {
    return devedor;
}

public Date getDt_correcao() {
    return dt_correcao;
}

public void setDt_correcao(Date dt_correcao){
    this.dt_correcao = dt_correcao;
}

public void setDevedor(String devedor) {
    this.devedor = devedor;
}

public int getN_divida(){
    return n_divida;
}

public void setN_divida(int n_divida) {
    this.n_divida = n_divida;
}
public String getEndereco_imovel() {
    return endereco_imovel;
}

public void setEndereco_imovel(String endereco_imovel) {
    this.endereco_imovel = endereco_imovel;
}

public String getInscricao() {
    return inscricao;
}

public void setInscricao(String inscricao) {
    this.inscricao = inscricao;
}

public double getJuros() {
    return juros;
}

public void setJuros(double juros) {
    this.juros = juros;
}

public double getMulta() {
    return multa;
}

public void setMulta(double multa) {
    this.multa = multa;
}
public int getPeticao() {
    return peticao;
}

/**
 * Takes an Integer but stores an int, so a null argument throws NullPointerException while
 * unboxing.
 */
public void setPeticao(Integer peticao) {
    this.peticao = peticao;
}
    
public double getPrincipal() {
    return principal;
}

public void setPrincipal(double principal) {
    this.principal = principal;
}

public String getTributo() {
    return tributo;
}

public void setTributo(String tributo) {
    this.tributo = tributo;
}

public double getVl_total(){
    return vl_total;
}

public void setVl_total(double vl_total){
    this.vl_total = vl_total;
}

/**
 * Shallow copy through Object.clone: the Date fields are shared with the original, so changing a
 * Date object through one copy is seen by the other. Because Tabela implements Cloneable the
 * checked exception is not expected; it is rethrown unchecked so callers need no throws clause.
 */
public Tabela clonar() {
    try {
        return (Tabela)this.clone(); 
    } catch (CloneNotSupportedException ex) {
        throw new RuntimeException(ex);
    }
}
}
    
    
    
private Acesso acesso;
private String pesquisa = "";
private String ordem = "";
/**
 * Year range for debts of the searched type id_tipo_pesquisa, and for all debts when
 * executarPeriodosDiferentes is false.
 */
private int exercInicialMaior;
private int exercFinalMaior;
/**
 * Year range for debts of other types; when both values are zero or less, the parcelled sections
 * filter only by the range above.
 */
private int exercInicial;
private int exercFinal;
/**
 * Union of both year ranges, computed in getRelatorio for the first open-debt query.
 */
private int buscaInicial;
private int buscaFinal;
/**
 * Minimum amount that a debtor's selected debts, one agreement, or a debtor's agreements must
 * reach to produce rows.
 */
private double vl;
/**
 * Chooses the viewer (true) or direct printing; it starts true.
 */
private Boolean ver_tela = true;
private Dialog pai;
/**
 * Transaction opened in the constructor and closed by exibirRelatorio after the organ lookup, then
 * reset to null so a later call opens a new one.
 */
private Connection c = null;
private Integer id_pessoa;
private String exercicio = "";
/**
 * A value of 1 enables the open-debt section; ckDividasParceladas does the same for the parcelled
 * section.
 */
private int ckDividasAbertas = 0;
private int ckDividasParceladas = 0;
private int id_parcelamento;
private Integer peticao;
/**
 * In the open-debt section, true applies a separate range to each debt type, and false applies
 * only exercInicialMaior..exercFinalMaior.
 */
private boolean executarPeriodosDiferentes;
/**
 * When true, debts or instalments after the end year, up to Global.id_exercicio, can also be
 * selected.
 */
private boolean exercicioPosteriores;
/**
 * Per-debtor flags set once a debt of the searched type, or of another type, falls inside its
 * range; both are reset for each debtor.
 */
private boolean dividaBaseTributo;
private boolean dividaBaseOutrosTributos;
/**
 * True only while the current debt lies inside its range; an in-range debt is taken even after the
 * total has passed vl.
 */
private boolean dividasIntervalo;
/**
 * Raw SQL fragments appended to the WHERE clauses of the parcelled queries, like pesquisa; each
 * must be empty or begin with AND.
 */
private String pesq_anistia = "";
private String pesq_div_abertar = "";
private int id_tipo_pesquisa;
private DlgProgresso dlg;
/**
 * Worker whose interrompido flag is polled; it stays null until setThread is called.
 */
private DlgDividasASerExecutadas1.ThreadRpt thread;
        
    
    /**
     * Copies the filters and opens a transaction for the organ lookup. It also creates the
     * progress dialog owned by parent and stores vl_total as the threshold vl. Closing the dialog
     * interrupts the worker if one was set; getRelatorio itself stops only where it checks
     * thread.interrompido.
     */
    public RptDividasASerExecutadas1(Window parent, Acesso a, String ordem, String pesquisa, int id_tipo_pesquisa,
            Dialog pai, int exercicioInicialMaior, int exercicioFinalMaior, int exercicioInicial,
            int exercicioFinal, double vl_total, int divAbertas, int divParceladas, boolean executarPeriodosDiferentes,
            boolean exercicioPosteriores, String pesq_anistia, String pesq_div_abertar){
    acesso = a;
    this.ordem = ordem;
    this.pesquisa = pesquisa;
    this.exercInicialMaior = exercicioInicialMaior;
    this.exercFinalMaior = exercicioFinalMaior;
    this.exercInicial = exercicioInicial;
    this.exercFinal = exercicioFinal;
    this.pesq_anistia = pesq_anistia;
    this.pesq_div_abertar = pesq_div_abertar;
    this.vl = vl_total;
    this.ckDividasAbertas = divAbertas;
    this.ckDividasParceladas = divParceladas;
    this.exercicioPosteriores = exercicioPosteriores;
    this.executarPeriodosDiferentes = executarPeriodosDiferentes;
    this.id_tipo_pesquisa = id_tipo_pesquisa;
    c = acesso.novaTransacao(); 
    this.pai = pai;
    dlg = new DlgProgresso(parent);
    dlg.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
            if(thread != null) thread.interrupt();
        }
    });
}
    
/**
 * Looks up the organ, builds the rows and fills the compiled report with the organ name, logo and
 * user name as parameters. A null list from getRelatorio means the run was cancelled, and only a
 * message is shown.
 */
public void exibirRelatorio(){
    /* Obtendo informacoes do orgao  */
    String orgao = null;
    String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
    ResultSet qry = null;
    Statement st = null;
    byte[] logotipo_bytes = null;
    try {
        // The constructor's transaction is used on the first call; after it is closed below, any
        // later call opens a new one here.
        if(c == null) c = acesso.novaTransacao();
        st = c.createStatement();
        qry = st.executeQuery(sql);
        // Only the first row is read. On any failure the error is reported and the report still
        // runs, with orgao null and no logo.
        qry.next();
        orgao = qry.getString(1);
        logotipo_bytes = qry.getBytes(2);
    } catch (Exception e) {
        Util.erro("Falha ao obter órgão.", e);
    } finally {
        try { if(qry != null) qry.close(); } catch (Exception e) {}
        try { if(st != null) st.close(); } catch (Exception e) {}
        try { if(c != null) c.close(); } catch (Exception e) {}
        // Cleared so the next call opens a new transaction instead of reusing the closed
        // connection.
        c = null;
    }
    
    // With no logo bytes the icon stays empty and the brasao parameter receives its null image.
    ImageIcon logotipo = new ImageIcon();
    if(logotipo_bytes != null){
    logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
    }
    
    // getRelatorio shows the progress dialog and hides it itself.
    List lista = getRelatorio(this.ordem, this.pesquisa);
    
    if(lista == null){
        Util.mensagemInformacao("Relatório cancelado!");
        return;
    }
    
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", logotipo.getImage());
    parametros.put("usuario",Global.Usuario.nome);
    JasperPrint impressao = null;
    // The compiled report is read from the classpath, and try-with-resources closes the stream
    // after filling. A missing resource or a fill error ends in the error message.
    try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_aser_executadas.jasper")) {
        impressao = JasperFillManager.fillReport(input, parametros, ds);
      
        if(ver_tela){
            // false keeps the application running when the viewer is closed; the modal exclusion
            // lets the viewer be used while the modal parent dialog is open.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
        }else{
            // Sends the report to the default printer without showing a print dialog.
            JasperPrintManager.printReport(impressao, false);
        }
    } catch (Exception e) {
        Util.erro("Falha ao gerar relatório.", e);
    }
}
    
    
/**
 * Returns rows for the enabled sections, open debts first and then parcelled items. Each section
 * runs one query for candidates, then per-debtor or per-agreement queries to select and total
 * amounts, and adds rows only when the total reaches vl. It returns null as soon as a cancellation
 * is seen. An exception in a parcelled section is reported, and the rows gathered so far are still
 * returned.
 */
public List getRelatorio(String ordem, String pesquisa){
List lista = new ArrayList();
// Running total and comma-separated debt ids for the current debtor; both are reset after each
// debtor.
double total_geral = 0.00;
String dividas = "";

// Indeterminate until the first query's row count is known.
dlg.setVisible(true);
dlg.setIndeterminado(true);

// The first query covers the union of both year ranges; the exact per-type ranges are applied
// afterwards in Java. For example, major range 2015..2020 and other range 2018..2019 give
// buscaInicial 2015 and buscaFinal 2020.
if(exercInicialMaior < exercInicial){
    buscaInicial = exercInicialMaior;    
} else{
    buscaInicial = exercInicial;
}
if(exercFinalMaior > exercFinal){
    buscaFinal = exercFinalMaior;
}else{
    buscaFinal = exercFinal;
}

if(ckDividasAbertas == 1){ 
dlg.getLabel().setText("Gerando relatório Dívidas em Aberto...");
// Finds debtors with open, uncancelled, unparcelled debts marked STATUS_EXECUCAO = 1 and no
// petition. The WHERE fixes the other grouped columns, so this yields one row per debtor. pesquisa
// is inserted raw after the year filter and must be empty or begin with AND. Debtors with an empty
// name are left out.
String sqlGeral = " SELECT DISTINCT D.id_pessoa,COALESCE(P.NOME,'')AS NOME, D.PARCELADO, D.quitado, D.cancelado_divida, DI.id_peticao,SUM(DI.vl_total) AS VL_TOTAL   \n"
+ " FROM divida D  \n"
+ " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
+ " WHERE D.QUITADO = 0  \n"
+ " AND DI.ID_PETICAO IS NULL  \n"
+ " AND D.CANCELADO_DIVIDA = 0 \n"
+ " AND DI.CANCELADO_DIVIDA = 0 \n"
+ " AND D.PARCELADO = 0 \n"
+ " AND DI.PARCELADO = 0 \n"
+ " AND DI.ID_PARCELAMENTO IS NULL  \n"
+ " AND D.STATUS_EXECUCAO = 1 \n"
+ " AND D.ID_EXERCICIO BETWEEN "+buscaInicial+" AND "+buscaFinal+"\n"+pesquisa
+ "\n AND P.NOME<>''\n"
+ " GROUP BY D.id_pessoa, D.PARCELADO, D.quitado,D.cancelado_divida, DI.id_peticao,P.NOME  \n"
+ " ORDER BY COALESCE(P.NOME,'') ";

EddyDataSource.Query geral = acesso.newQuery(sqlGeral);
// The bar counts debtors; its maximum is set before the loop and it advances once per row.
dlg.setMaxProgress(geral.getRowCount());
dlg.setIndeterminado(false);
dlg.setVisible(true);
while (geral.next()){
// Returning null instead of the partial list tells exibirRelatorio the run was cancelled.
if(thread != null && thread.interrompido) return null;
dlg.setProgress(dlg.getProgress()+1);
this.id_pessoa = geral.getInt("ID_PESSOA");
// Both flags start false for each debtor, so a range hit for one debtor does not open later years
// for the next.
dividaBaseOutrosTributos = false;
dividaBaseTributo = false;
if(executarPeriodosDiferentes){
    // Lists each eligible debt of the debtor with its summed item total, in ascending exercise
    // order and with no year filter. The order matters because the flag set by an in-range debt
    // admits the later years that follow it.
    String verif_dividas = "SELECT P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,SUM(DI.vl_total) AS VL_TOTAL,\n"
    + " D.cancelado_divida,  D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n"
    + " FROM divida D  \n"
    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
    + " WHERE D.QUITADO = 0  \n"
    + " AND DI.ID_PETICAO IS NULL  \n"
    + " AND D.CANCELADO_DIVIDA = 0 \n"
    + " AND DI.CANCELADO_DIVIDA = 0 \n"
    + " AND D.PARCELADO = 0 \n"
    + " AND DI.PARCELADO = 0 \n"
    + " AND DI.ID_PARCELAMENTO IS NULL  \n"
    + " AND D.STATUS_EXECUCAO = 1  \n"
    + " AND D.ID_PESSOA  = "+this.id_pessoa
    + "\n GROUP BY P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,D.cancelado_divida, \n"
    + " D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n"  
    + " ORDER BY D.ID_EXERCICIO";

    EddyDataSource.Query verif = acesso.newQuery(verif_dividas);
                 while(verif.next()){
                     if(thread != null && thread.interrompido) return null;
                     String id_divida = verif.getString("ID_DIVIDA");
                     int id_tipo = verif.getInt("ID_TIPO");
                     int exercicio = verif.getInt("ID_EXERCICIO");
                     
                     double vl_total = verif.getDouble("VL_TOTAL");
                     dividasIntervalo = false;
                     
                    
                     
                     // The searched type uses exercInicialMaior..exercFinalMaior and other types
                     // use exercInicial..exercFinal; a hit sets that type's flag and marks the
                     // debt as in range.
                     if(exercicioPosteriores == true){ 
           
                         if(exercicio >= exercInicialMaior && exercicio <= exercFinalMaior && id_tipo == this.id_tipo_pesquisa){
                             dividaBaseTributo = true;
                             dividasIntervalo = true;
                             
                            } else if (exercicio >= exercInicial && exercicio <= exercFinal && id_tipo != this.id_tipo_pesquisa){
                              dividaBaseOutrosTributos = true;
                              dividasIntervalo = true;
                            }
                            
                            // A debt is taken when its type's flag is set, its year runs from its
                            // range start up to Global.id_exercicio, and it is in range or the
                            // total is still below vl. Example: vl 1000, searched type, range
                            // 2015..2017, current year 2020, debts 2016=600, 2018=300, 2019=200,
                            // 2020=100. 2016 sets the flag (total 600); 2018 is taken at 600<1000
                            // (total 900); 2019 is taken at 900<1000 (total 1100); 2020 is
                            // skipped.
                            if(((id_tipo == this.id_tipo_pesquisa && (exercicio >= exercInicialMaior 
                            && exercicio <= Global.id_exercicio) && dividaBaseTributo) || (id_tipo != this.id_tipo_pesquisa && (exercicio >= exercInicial 
                            && exercicio <= Global.id_exercicio) && dividaBaseOutrosTributos)) && (total_geral < vl || dividasIntervalo)) {             
                              total_geral += vl_total;
                              dividas += id_divida+",";                                                       
                            }
                     }else{
                         
                             // VERIFICA SE É DA MESMA DIVIDA E ESTA NO INTERVALO
                             if((id_tipo == this.id_tipo_pesquisa 
                             && (exercicio >= exercInicialMaior && exercicio <= exercFinalMaior) || (id_tipo != this.id_tipo_pesquisa 
                             && (exercicio >= exercInicial && exercicio <= exercFinal))))
                             {
                               // Without exercicioPosteriores only in-range debts count, and each
                               // one is added whatever the running total.
                               total_geral += vl_total;
                               dividas += id_divida+",";
                             }
                     }
                 }
}else{
     // Same per-debt query as above; in this branch the debt type is ignored and only
     // exercInicialMaior..exercFinalMaior applies.
     String verif_dividas = "SELECT P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,SUM(DI.vl_total) AS VL_TOTAL,\n"
    + " D.cancelado_divida,  D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n"
    + " FROM divida D  \n"
    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
    + " WHERE D.QUITADO = 0  \n"
    + " AND DI.ID_PETICAO IS NULL  \n"
    + " AND D.CANCELADO_DIVIDA = 0 \n"
    + " AND DI.CANCELADO_DIVIDA = 0 \n"
    + " AND D.PARCELADO = 0 \n"
    + " AND DI.PARCELADO = 0 \n"
    + " AND DI.ID_PARCELAMENTO IS NULL  \n"
    + " AND D.STATUS_EXECUCAO = 1  \n"
    + " AND D.ID_PESSOA  = "+this.id_pessoa
    + "\n GROUP BY P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,D.cancelado_divida, \n"
    + " D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n"  
    + " ORDER BY D.ID_EXERCICIO";
    
    EddyDataSource.Query verif = acesso.newQuery(verif_dividas);
        while (verif.next()) {
            if(thread != null && thread.interrompido) return null;
            String id_divida = verif.getString("ID_DIVIDA");
            int id_tipo = verif.getInt("ID_TIPO");
            int exercicio = verif.getInt("ID_EXERCICIO");   
            double vl_total = verif.getDouble("VL_TOTAL");
            dividasIntervalo = false;
            
            // dividaBaseTributo stays true after the first in-range debt, so later debts up to
            // Global.id_exercicio are added while the total is below vl; in-range debts are added
            // regardless of the total.
            if(exercicioPosteriores == true){ 
                if(exercicio >= exercInicialMaior && exercicio <= exercFinalMaior){
                dividaBaseTributo = true;
                dividasIntervalo = true;
                } 
                if((exercicio >= exercInicialMaior 
                && exercicio <= Global.id_exercicio) && dividaBaseTributo && (total_geral < vl || dividasIntervalo)) {             
                total_geral += vl_total;
                dividas += id_divida+",";
                }
            }else{
                // VERIFICA SE É DA MESMA DIVIDA E ESTA NO INTERVALO
                if(exercicio >= exercInicialMaior && exercicio <= exercFinalMaior){
                total_geral += vl_total;
                dividas += id_divida+",";
                }
            }
        }
}

// REMOVE A ULTIMA VIRGULA DA STRING DIVIDAS
if(!dividas.equals("")){
dividas = dividas.substring(0, dividas.length()-1);
}

// A debtor produces rows only when the selected debts reach vl; for example, vl 1000 with 600 +
// 300 gives 900 and no rows. The ids go inside IN (...), which is why the trailing comma was
// removed first.
if(total_geral >= vl && !dividas.equals("")){ 
// Fetches debtor and address data for each selected debt. The address subquery takes one
// DIVIDA_ENDERECO row (limit 1) for the debtor and inscription, so several addresses do not repeat
// a debt.
String sql_info_end = "SELECT DISTINCT D.ID_PESSOA,P.NOME AS DEVEDOR, D.INSCRICAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.parcelado, P.CPF_CNPJ, \n"
+ " D.DT_CORRECAO, CASE WHEN D.PARCELADO = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE  'DIVIDA PARCELADA' END AS PARCELADA, \n"
+ " COALESCE(L.NOME,'') ||', ' || DE.NUMERO AS END, DE.COMPLEMENTO, COALESCE(B.NOME,'') AS BAIRRO,C.NOME||', '||C.UF AS CIDADE \n"
+ " FROM DIVIDA D  \n"
+ " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
+ " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"
+ " LEFT join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO limit 1) \n"
+ " LEFT join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
+ " LEFT join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
+ " LEFT join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
+ " WHERE D.ID_DIVIDA IN ("+dividas+")\n"
+ " ORDER BY D.ID_EXERCICIO";
EddyDataSource.Query info_end = acesso.newQuery(sql_info_end);

while(info_end.next()){
if(thread != null && thread.interrompido) return null;
Tabela tab = new Tabela();
tab.setInscricao(info_end.getString("INSCRICAO"));
tab.setId_pessoa(info_end.getInt("ID_PESSOA"));
tab.setDevedor(info_end.getString("DEVEDOR"));
tab.setEndereco_imovel(info_end.getString("END"));
tab.setCidade(info_end.getString("CIDADE"));
tab.setDt_correcao(info_end.getDate("DT_CORRECAO"));
tab.setParcelada(info_end.getString("PARCELADA"));

// Sums the debt's amounts over items that are neither parcelled nor cancelled. The query is
// grouped by debt, so one row is expected and only the first is read.
String sql_info_val = " SELECT D.ID_DIVIDA,D.ID_EXERCICIO,DT.DESCRICAO AS TRIBUTO,\n"
+ " SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA) AS VL_MULTA,\n"
+ " SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.vl_total) AS VL_TOTAL\n"
+ " FROM divida D  \n"
+ " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"
+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
+ " WHERE D.ID_DIVIDA = "+info_end.getInt("ID_DIVIDA")+"\n"
+ " AND DI.PARCELADO = 0 \n"
+ " AND DI.CANCELADO_DIVIDA = 0 \n"
+ " GROUP BY   D.ID_DIVIDA,D.ID_EXERCICIO,DT.DESCRICAO\n"
+ " ORDER BY D.ID_EXERCICIO";

EddyDataSource.Query info_val = acesso.newQuery(sql_info_val);
info_val.next();

tab.setExercicio(info_val.getInt("ID_EXERCICIO"));
tab.setTributo(info_val.getString("TRIBUTO"));
tab.setPrincipal(info_val.getDouble("VL_PRINCIPAL"));
tab.setCorrecao(info_val.getDouble("VL_CORRECAO"));
tab.setMulta(info_val.getDouble("VL_MULTA"));
tab.setJuros(info_val.getDouble("VL_JUROS"));
tab.setVl_total(info_val.getDouble("VL_TOTAL"));

lista.add(tab);
}
}


// Reset at the end of each debtor so totals and ids never carry over to the next debtor.
total_geral = 0.00;
dividas = "";
}
}

if(ckDividasParceladas == 1){  

    // Without exercicioPosteriores, each agreement is judged on its own against vl using
    // recalculated values; otherwise a debtor's agreements are added together from stored values.
    if(!exercicioPosteriores){
    dlg.getLabel().setText("Gerando relatório Dívidas Parceladas...");    
    try {
        double tot_geral = 0;
        // Years become date literals by concatenation; for example, 2016 gives '2016-01-01' and
        // '2016-12-31'.
        String paranIni = "-01-01";
        String paranFin = "-12-31";
    
        String condicao = "";
        int id_parcelamento = 0;
        int id_pessoa = 0;
        
        // When the other-type range is unset (both values zero or less), only due dates within
        // exercInicialMaior..exercFinalMaior count, for any type. Otherwise the searched type uses
        // the major range and other types use the other range. In either of those cases the
        // agreement must have no unpaid instalment due before that range's start.
        if(exercInicial <= 0 && exercFinal <= 0){
        condicao = "AND (DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicialMaior+paranIni)+" AND "+Util.quotarStr(exercFinalMaior+paranFin)+")";
        } else{
        condicao = "AND ((DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicialMaior+paranIni)+" AND "+Util.quotarStr(exercFinalMaior+paranFin)+" AND DIV.ID_TIPO = "+id_tipo_pesquisa+" AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+Util.quotarStr(exercInicialMaior+paranIni)+" AND DT_PAGAMENTO IS NULL) = 0)OR "; 
  
        condicao += "(DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicial+paranIni)+" AND "+Util.quotarStr(exercFinal+paranFin)+" AND DIV.ID_TIPO <> "+id_tipo_pesquisa+" AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+Util.quotarStr(exercInicial+paranIni)+" AND DT_PAGAMENTO IS NULL) = 0))"; 
        }
    
        // Yields one row per agreement and debtor with overdue, unpaid, uncancelled instalments.
        // Agreements must be marked STATUS_EXECUCAO = 1, not quitted, not cancelled, and free of
        // petitions on both the agreement and its debt items. pesquisa, condicao, pesq_anistia and
        // pesq_div_abertar are appended in that order, so each must be empty or begin with AND.
        String sql = "\n SELECT DISTINCT DP.ID_PARCELAMENTO , DP.ID_PESSOA , P.NOME, SUM(DPI.VL_TOTAL) AS VL_TOTAL\n"
        + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
        + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
        + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
        + " INNER JOIN DIVIDA_ITEM DI ON (DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA AND DI.ID_PETICAO IS NULL)\n"
        + " INNER JOIN DIVIDA DIV ON (DIV.ID_DIVIDA = DI.ID_DIVIDA)\n"
        + " WHERE DPI.DT_PAGAMENTO IS NULL \n"
        + " AND DPI.VL_PAGO = 0\n"
        + " AND DPI.VL_TOTAL <> 0\n"
        + " AND DPI.CANCELADO_PAGAMENTO = 0\n"
        + " AND DPI.ID_PETICAO IS NULL\n"
        + " AND DPI.DT_VENCIMENTO < CURRENT_DATE\n"
        + " AND DP.STATUS_EXECUCAO = 1 \n"
        + " AND DP.CANCELADO_PARCELAMENTO = 0\n"
        + " AND DP.QUITADO = 0\n"
        + " AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PETICAO WHERE ID_PARCELAMENTO IS NOT NULL)\n"
        + " AND DP.ID_PARCELAMENTO IN (SELECT DISTINCT D.ID_PARCELAMENTO FROM DIVIDA_ITEM D WHERE D.ID_PETICAO IS NULL \n"
        + " AND (SELECT COUNT(*) FROM DIVIDA_ITEM D_ WHERE D.ID_PARCELAMENTO = D_.ID_PARCELAMENTO\n" 
        + "       AND D.ID_PESSOA = D_.ID_PESSOA AND D_.ID_PETICAO IS NOT NULL) = 0)"+"\n"
        + this.pesquisa + "\n"
        + condicao +"\n"
        + this.pesq_anistia +"\n"
        + this.pesq_div_abertar +"\n"
        + " GROUP BY DP.ID_PARCELAMENTO , DP.ID_PESSOA , P.NOME"+"\n"
        + " ORDER BY P.NOME, DP.ID_PARCELAMENTO";
    
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // In this branch the bar counts agreements.
        dlg.setMaxProgress(qry.getRowCount());
        dlg.setIndeterminado(false);
        dlg.setVisible(true);
        while (qry.next()) {
            if(thread != null && thread.interrompido) return null;
                dlg.setProgress(dlg.getProgress()+1); 
                id_parcelamento = qry.getInt("ID_PARCELAMENTO");
                id_pessoa = qry.getInt("ID_PESSOA");
        
            // Lists the agreement's overdue unpaid instalments, using the outer query's instalment
            // filters without the date range.
            String sql_verif_valor = "SELECT ID_PARCELAMENTO_ITEM \n" 
            + " FROM DIVIDA_PARCELAMENTO_ITEM\n"
            + " WHERE ID_PARCELAMENTO= " +id_parcelamento+"\n"
            + " AND DT_PAGAMENTO IS NULL \n" 
            + " AND VL_PAGO = 0\n"
            + " AND VL_TOTAL <> 0\n"
            + " AND DT_VENCIMENTO < CURRENT_DATE\n"
            + " AND CANCELADO_PAGAMENTO = 0\n"
            + " AND ID_PETICAO IS NULL\n"
            + " AND ID_PESSOA = " + id_pessoa;

            EddyDataSource.Query qry1 = acesso.newQuery(sql_verif_valor);
            while (qry1.next()) {
                if(thread != null && thread.interrompido) return null;
                String sql_where = "and DI.ID_PARCELAMENTO_ITEM = "+ qry1.getInt("ID_PARCELAMENTO_ITEM");
                double valor_corrigido [] = new double[4];
                // Recalculates each instalment through Calculo.calcularParcelamento on a new
                // connection from acesso.novaConexao(). Index 3 of the result is read as the
                // corrected total and added to tot_geral.
                valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
                double valor_total = valor_corrigido[3];
                tot_geral = valor_total + tot_geral;                
                }
          
            // The agreement qualifies when its corrected overdue total reaches vl. tot_geral is
            // reset after each agreement, so agreements are not added together in this branch.
            if(tot_geral >= vl){
        
            // Lists every unpaid instalment of the agreement, not only overdue ones, with debtor
            // and address; ID_EXERCICIO is the year of the agreement date.
            String sql_info = "\n SELECT DISTINCT DI.ID_PARCELAMENTO, D.INSCRICAO,P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, "
            + " \n L.NOME ||', ' || DE.NUMERO AS END, DE.COMPLEMENTO, B.NOME, C.NOME||', '||C.UF AS  CIDADE, '00-00-000' as DT_CORRECAO, 'PARCELAMENTO DE DIVIDA' AS TRIBUTO, \n"
            + " 'DIVIDA PARCELADA' AS PARCELADA,  EXTRACT (YEAR FROM CAST(DP.DT_PARCELAMENTO AS DATE)) AS ID_EXERCICIO,\n "
            + " DPI.ID_PARCELAMENTO_ITEM, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.VL_TOTAL, DPI.vl_juros, DPI.DT_VENCIMENTO\n"
            + "  FROM DIVIDA_ITEM DI  \n"
            + "  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA  \n"
            + "  INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DPI.ID_PESSOA = DI.ID_PESSOA  \n"
            + "  INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
            + "  inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO  \n"
            + "  inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA  \n"
            + "  left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO limit 1)\n "
            + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE  \n"
            + "  left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE  \n"
            + "  left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE  \n"
            + "  WHERE D.ID_PESSOA = "+id_pessoa+"\n"
            + "  AND dt_pagamento is null  \n"
            + "  AND DP.cancelado_parcelamento = 0 \n"
            + "  AND DI.ID_PETICAO IS NULL\n"
            + "  AND DPI.ID_PETICAO IS NULL\n"
            + "  AND DP.ID_PARCELAMENTO = "+id_parcelamento+"\n"
            + "  ORDER by  P.NOME, D.INSCRICAO,DPI.DT_VENCIMENTO";

            EddyDataSource.Query qry2 = acesso.newQuery(sql_info);
            while (qry2.next()) {
                if(thread != null && thread.interrompido) return null;
                Tabela tab = new Tabela();

                String sql_where2 = "and DI.ID_PARCELAMENTO_ITEM = "+ qry2.getInt("ID_PARCELAMENTO_ITEM");
                double vl_corrigido [] = new double[4];
                // Recalculated again for each listed instalment; indexes 0, 1, 2 and 3 are read as
                // correction, fine, interest and total.
                vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where2);
    
                double vl_correcao = vl_corrigido[0];
                double vl_multa = vl_corrigido[1];
                double vl_juros = vl_corrigido[2];
                double vl_total = vl_corrigido[3];
    
                // The principal field receives the instalment's stored VL_TOTAL, while correction,
                // fine, interest and total come from the recalculation.
                tab.setPrincipal(qry2.getDouble("VL_TOTAL"));
                tab.setCorrecao(vl_correcao);
                tab.setMulta(vl_multa);
                tab.setJuros(vl_juros);
                tab.setVl_total(vl_total);
                tab.setDt_vencimento(qry2.getDate("DT_VENCIMENTO"));
                // The year is read as text and '.0' is removed, so '2019.0' becomes '2019' before
                // parseInt. Any other non-integer text throws and ends the section in the catch
                // below.
                String id_exercicio = qry2.getString("ID_EXERCICIO").replace(".0", "");
                Integer exe = Integer.parseInt(id_exercicio);
                tab.setExercicio(exe);
                tab.setTributo(qry2.getString("TRIBUTO"));
                tab.setInscricao(qry2.getString("INSCRICAO"));
                tab.setId_pessoa(qry2.getInt("ID_PESSOA"));
                tab.setDevedor(qry2.getString("DEVEDOR"));
                tab.setEndereco_imovel(qry2.getString("END"));
                tab.setCidade(qry2.getString("CIDADE"));
                tab.setDt_correcao(qry2.getDate("DT_CORRECAO"));
                tab.setParcelamento(qry2.getInt("ID_PARCELAMENTO"));
                tab.setParcelada(qry2.getString("PARCELADA"));

                lista.add(tab);
                }
            }
        tot_geral = 0;                
        }
    } catch (Exception e) {
        this.dlg.setVisible(false);
        Util.erro("Falha ao emitir relatório.", e);
    }
    this.dlg.setVisible(false);
    
    
    } else{
    dlg.getLabel().setText("Gerando relatório Dívidas Parceladas...");    
    try {
        double tot_geral = 0;
        String paranIni = "-01-01";
        String paranFin = "-12-31";
    
        String condicao = "";
        String condicao_parc = "";
        int id_parcelamento = 0;
        int id_pessoa = 0;

        // Same range rules as the other branch. condicao selects debtors, while condicao_parc
        // below stretches each end date to 31 December of Global.id_exercicio to decide which of a
        // debtor's agreements count.
        if(exercInicial <= 0 && exercFinal <= 0){
        condicao = "AND (DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicialMaior+paranIni)+" AND "+Util.quotarStr(exercFinalMaior+paranFin)+")";   
        } else{
        condicao  = "AND ((DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicialMaior+paranIni)+" AND "+Util.quotarStr(exercFinalMaior+paranFin)+" AND DIV.ID_TIPO = "+id_tipo_pesquisa+" AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+Util.quotarStr(exercInicialMaior+paranIni)+" AND DT_PAGAMENTO IS NULL) = 0)OR "; 
          
        condicao += "(DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicial+paranIni)+" AND "+Util.quotarStr(exercFinal+paranFin)+" AND DIV.ID_TIPO <> "+id_tipo_pesquisa+" AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+Util.quotarStr(exercInicial+paranIni)+" AND DT_PAGAMENTO IS NULL) = 0))"; 
        }
        if(exercInicial <= 0 && exercFinal <= 0){ 
        condicao_parc  = "AND (DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicialMaior+paranIni)+" AND "+Util.quotarStr(Global.id_exercicio+paranFin)+")";   
        } else{
        condicao_parc  = "AND ((DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicialMaior+paranIni)+" AND "+Util.quotarStr(Global.id_exercicio+paranFin)+" AND DIV.ID_TIPO = "+id_tipo_pesquisa+" AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+Util.quotarStr(exercInicialMaior+paranIni)+" AND DT_PAGAMENTO IS NULL) = 0)OR ";
        
        condicao_parc  += "(DPI.DT_VENCIMENTO BETWEEN "+Util.quotarStr(exercInicial+paranIni)+" AND "+Util.quotarStr(Global.id_exercicio+paranFin)+" AND DIV.ID_TIPO <> "+id_tipo_pesquisa+" AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+Util.quotarStr(exercInicial+paranIni)+" AND DT_PAGAMENTO IS NULL) = 0))"; 
        }
    
        // PESSOAS COM PARCELAMENTOS EM ATRASO NO PERIODO
        String sql = "\n SELECT DISTINCT DP.ID_PESSOA, P.NOME\n"
        + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
        + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
        + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
        + " INNER JOIN DIVIDA_ITEM DI ON (DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA AND DI.ID_PETICAO IS NULL)\n"
        + " INNER JOIN DIVIDA DIV ON (DIV.ID_DIVIDA = DI.ID_DIVIDA)\n"
        + " WHERE DPI.DT_PAGAMENTO IS NULL \n"
        + " AND DPI.VL_PAGO = 0\n"
        + " AND DPI.VL_TOTAL <> 0\n"
        + " AND DPI.ID_PETICAO IS NULL\n"
        + " AND DPI.CANCELADO_PAGAMENTO = 0\n"
        + " AND DPI.DT_VENCIMENTO < CURRENT_DATE\n"
        + " AND DP.STATUS_EXECUCAO = 1 \n"
        + " AND DP.CANCELADO_PARCELAMENTO = 0\n"
        + " AND DP.QUITADO = 0\n"
        + " AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PETICAO WHERE ID_PARCELAMENTO IS NOT NULL)\n"
        + " AND DP.ID_PARCELAMENTO IN (SELECT DISTINCT D.ID_PARCELAMENTO FROM DIVIDA_ITEM D WHERE D.ID_PETICAO IS NULL \n"
        + " AND (SELECT COUNT(*) FROM DIVIDA_ITEM D_ WHERE D.ID_PARCELAMENTO = D_.ID_PARCELAMENTO\n" 
        + "       AND D.ID_PESSOA = D_.ID_PESSOA AND D_.ID_PETICAO IS NOT NULL) = 0)"+"\n"
        + this.pesquisa + "\n"
        + condicao +"\n"
        + this.pesq_anistia +"\n"
        + this.pesq_div_abertar +"\n"
        + "  GROUP BY DP.ID_PARCELAMENTO , DP.ID_PESSOA , P.NOME"+"\n"
        + "  ORDER BY P.NOME";
        
        // DISTINCT over person and name gives one row per debtor even though the query still
        // groups by agreement; the bar is sized to that count.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        dlg.setMaxProgress(qry.getRowCount());
        dlg.setIndeterminado(false);
        dlg.setVisible(true);
        while (qry.next()) {
            if(thread != null && thread.interrompido) return null;
            this.dlg.setProgress(this.dlg.getProgress()+1);
        
        // Becomes true once the debtor's running total reaches vl; after that, further agreements
        // are neither added nor listed.
        boolean limite_parc = false;
        id_pessoa = qry.getInt("ID_PESSOA");
        // Comma-separated agreement ids for the detail query, trimmed of the last comma before
        // use.
        String id_parcelamento_geral = "";
        
        // AGRUPANDO POR PESSOA        
        String sql_pessoa = "SELECT DP.ID_PARCELAMENTO, P.NOME\n"
        + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
        + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
        + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA AND DI.ID_PETICAO IS NULL\n"
        + " INNER JOIN DIVIDA DIV ON (DIV.ID_DIVIDA = DI.ID_DIVIDA)\n"
        + " WHERE DPI.DT_PAGAMENTO IS NULL \n"
        + " AND DPI.VL_PAGO = 0\n"
        + " AND DPI.VL_TOTAL <> 0\n"
        + " AND DPI.CANCELADO_PAGAMENTO = 0\n"
        + " AND DPI.ID_PETICAO IS NULL\n"
        + " AND DP.STATUS_EXECUCAO = 1 \n"
        + " AND DP.CANCELADO_PARCELAMENTO = 0\n"
        + " AND DPI.DT_VENCIMENTO < CURRENT_DATE\n"
        + " AND DP.QUITADO = 0\n"
        + " AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PETICAO WHERE ID_PARCELAMENTO IS NOT NULL)\n"
        + " AND DP.ID_PARCELAMENTO IN (SELECT DISTINCT D.ID_PARCELAMENTO FROM DIVIDA_ITEM D WHERE D.ID_PETICAO IS NULL \n"
        + " AND (SELECT COUNT(*) FROM DIVIDA_ITEM D_ WHERE D.ID_PARCELAMENTO = D_.ID_PARCELAMENTO\n" 
        + "       AND D.ID_PESSOA = D_.ID_PESSOA AND D_.ID_PETICAO IS NOT NULL) = 0)"+"\n"
        + " AND P.ID_PESSOA = "+id_pessoa+" "+condicao_parc+this.pesq_anistia+this.pesq_div_abertar+"\n"
        + " GROUP BY DP.ID_PARCELAMENTO, P.NOME"+"\n"
        + " ORDER BY DP.ID_PARCELAMENTO";
        
        // Lists this debtor's agreements in ascending id order, filtered with condicao_parc; that
        // order decides which agreements are counted before the limit is hit.
        EddyDataSource.Query qry_pessoa = acesso.newQuery(sql_pessoa);
        while (qry_pessoa.next() ) {
            this.dlg.setProgress(this.dlg.getProgress()+1);
            
            id_parcelamento = qry_pessoa.getInt("ID_PARCELAMENTO");
        
            // Sums the stored VL_TOTAL of overdue unpaid instalments; coalesce gives 0 when none
            // match, and a zero sum adds nothing.
            String sql_verif_valor = "SELECT coalesce(SUM(VL_TOTAL),0) as VALOR \n" 
            + " FROM DIVIDA_PARCELAMENTO_ITEM\n"
            + " WHERE ID_PARCELAMENTO= " +id_parcelamento+"\n"
            + " AND DT_PAGAMENTO IS NULL \n" 
            + " AND VL_PAGO = 0\n"
            + " AND VL_TOTAL <> 0\n"
            + " AND DT_VENCIMENTO < CURRENT_DATE\n"
            + " AND ID_PETICAO IS NULL\n"
            + " AND CANCELADO_PAGAMENTO = 0  \n"
            + " AND ID_PESSOA = " + id_pessoa;

            EddyDataSource.Query qry1 = acesso.newQuery(sql_verif_valor);
            while (qry1.next()) {
            if(!limite_parc){
                if(qry1.getDouble("VALOR") != 0){ 
                double valor_total = qry1.getDouble("VALOR");
                tot_geral = valor_total + tot_geral;         
                }
            }}
            // The agreement whose amount makes the total reach vl is still listed. Example: vl 500
            // with agreements 10=300, 11=250, 12=400. Agreement 10 gives 300; 11 gives 550 and
            // sets the limit; 12 is skipped; the list is '10,11'.
            if(!limite_parc){
                id_parcelamento_geral += id_parcelamento+",";
            }
            if(tot_geral >= vl){ 
            limite_parc = true;
            }   
        }
        // Rows are added only when the debtor's total reaches vl; tot_geral is reset below for the
        // next debtor.
        if(tot_geral >= vl){
            
        if(!id_parcelamento_geral.equals("")) {
        id_parcelamento_geral = id_parcelamento_geral.substring(0, id_parcelamento_geral.length()-1);
        }  
        // Lists unpaid, uncancelled, petition-free instalments of the listed agreements with
        // debtor and address. Unlike the other branch, the amounts come from the stored columns
        // with no recalculation.
        String sql_info = "\n SELECT DISTINCT DI.ID_PARCELAMENTO, D.INSCRICAO,P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, "
            + " \n L.NOME ||', ' || DE.NUMERO AS END, DE.COMPLEMENTO, B.NOME, C.NOME||', '||C.UF AS  CIDADE, '00-00-000' as DT_CORRECAO, 'PARCELAMENTO DE DIVIDA' AS TRIBUTO, \n"
            + " 'DIVIDA PARCELADA' AS PARCELADA,  EXTRACT (YEAR FROM CAST(DP.DT_PARCELAMENTO AS DATE)) AS ID_EXERCICIO,\n "
            + " DPI.ID_PARCELAMENTO_ITEM, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.VL_TOTAL, DPI.vl_juros, DPI.DT_VENCIMENTO\n"
            + "  FROM DIVIDA_ITEM DI  \n"
            + "  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA  \n"
            + "  INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DPI.ID_PESSOA = DI.ID_PESSOA  \n"
            + "  INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
            + "  INNER JOIN DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO  \n"
            + "  INNER JOIN PESSOA P on P.ID_PESSOA = D.ID_PESSOA  \n"
            + "  LEFT JOIN DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO limit 1)\n "
            + " LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE  \n"
            + "  LEFT JOIN BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE  \n"
            + "  LEFT JOIN CIDADE C on C.ID_CIDADE = DE.ID_CIDADE  \n"
            + "  WHERE D.ID_PESSOA = "+id_pessoa+"\n"
            + "  AND DP.CANCELADO_PARCELAMENTO = 0 \n"
            + "  AND DPI.DT_PAGAMENTO IS NULL \n"  
            + "  AND DPI.ID_PETICAO IS NULL\n"
            + "  AND DPI.VL_PAGO = 0\n"
            + "  AND DPI.VL_TOTAL <> 0\n"
            + "  AND DPI.CANCELADO_PAGAMENTO = 0  \n"
            + "  AND DP.ID_PARCELAMENTO IN ("+id_parcelamento_geral+")\n"
            + "  ORDER by P.NOME, DI.ID_PARCELAMENTO, D.INSCRICAO, DPI.DT_VENCIMENTO";

            EddyDataSource.Query qry2 = acesso.newQuery(sql_info);
            while (qry2.next()) {
                if(thread != null && thread.interrompido) return null;
                Tabela tab = new Tabela();
    
                tab.setPrincipal(qry2.getDouble("VL_PRINCIPAL"));
                tab.setCorrecao(qry2.getDouble("VL_CORRECAO"));
                tab.setMulta(qry2.getDouble("VL_MULTA"));
                tab.setJuros(qry2.getDouble("VL_JUROS"));
                tab.setVl_total(qry2.getDouble("VL_TOTAL"));
                tab.setDt_vencimento(qry2.getDate("DT_VENCIMENTO"));
                // Same year handling as above: '2019.0' becomes 2019.
                String id_exercicio = qry2.getString("ID_EXERCICIO").replace(".0", "");
                Integer exe = Integer.parseInt(id_exercicio);
                tab.setExercicio(exe);
                tab.setTributo(qry2.getString("TRIBUTO"));
                tab.setInscricao(qry2.getString("INSCRICAO"));
                tab.setId_pessoa(qry2.getInt("ID_PESSOA"));
                tab.setDevedor(qry2.getString("DEVEDOR"));
                tab.setEndereco_imovel(qry2.getString("END"));
                tab.setCidade(qry2.getString("CIDADE"));
                tab.setDt_correcao(qry2.getDate("DT_CORRECAO"));
                tab.setParcelamento(qry2.getInt("ID_PARCELAMENTO"));
                tab.setParcelada(qry2.getString("PARCELADA"));

                lista.add(tab);
            }
        }
        tot_geral = 0;
        }
    } catch (Exception e) {
        this.dlg.setVisible(false);
        Util.erro("Falha ao emitir relatório.", e);
    }
    this.dlg.setVisible(false);
    }
} 
// Hidden on normal completion; the cancellation paths return before reaching this line.
dlg.setVisible(false);
return lista;
}  
         
/**
 * Links the worker that is polled for cancellation and interrupted when the progress dialog
 * closes; with no thread set, neither happens.
 */
void setThread(DlgDividasASerExecutadas1.ThreadRpt thread) {
    this.thread = thread;
}
         
}
