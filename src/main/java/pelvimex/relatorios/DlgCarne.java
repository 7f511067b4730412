/*
 * Swing dialog that prints FEBRABAN carnê boletos, with PIX QR codes, for the unpaid parcels of
 * one parcelamento of dívida ativa. F9 (eventoF9) opens DlgBuscaParcelamento by parcelamento
 * number or by debtor. Its callback fills the text fields and id_pessoa and loads the unpaid
 * parcels into a checkbox list via preencherQtdParcela. F6, F7 or the Visualizar button call ok.
 * ok reads the organ's name, logo and FEBRABAN setting, then starts a worker thread behind a
 * progress dialog. The worker builds the WHERE fragment, checks podeImprimir, assigns missing
 * nosso números, recalculates charges for a typed due date, and adds one boleto and QR code per
 * parcel. It ends by showing the JasperViewer or RptCarneCapa. State shared across these steps:
 * the working connection c, id_pessoa, and mapParcela, which ties list rows to parcel numbers.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.CalculoMultaCorrecao;
import comum.GuiaArrecadacaoPixServico;
import comum.UtilTributario;

import pelvimex.DlgBuscaParcelamento;
import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.febraban.Febraban;
import eddydata.febraban.FebrabanModelo;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.sf.jasperreports.view.JasperViewer;

import org.jdesktop.layout.GroupLayout;

/**
 * Diálogo para emissão de carnê FEBRABAN das parcelas de um parcelamento da dívida ativa.
 */
public class DlgCarne extends HotkeyDialog {

    /**
     * Source of database connections: ok takes a short-lived transaction from it for the organ
     * lookup, the constructor takes c from it, and insereNossoNumero and AtualizaData commit on
     * its getConexao connection.
     */
    private Acesso acesso;
    private Date dt_pagamento;
    private double vl_pago;
    /**
     * Payment dates of the selected parcelamento's parcels, cleared and refilled by every
     * podeImprimir call; a null entry is an unpaid parcel.
     */
    private ArrayList lista = new ArrayList();
    /**
     * Last payment date read from lista by podeImprimir; its value after the scan decides whether
     * the all-paid alert appears, and it is not reset between calls.
     */
    private Object data;
    private Long nosso_numero;
    private int id_parc_item;
    /**
     * Organ name from CONTABIL_ORGAO, printed on every boleto; if the lookup in ok fails it keeps
     * the value from the previous print.
     */
    private String orgao = null;
    /**
     * DC.FEBRABAN setting of the organ, read in ok and passed unchanged to the Febraban builder.
     */
    private String febraban = null;
    /**
     * Logo reused across prints; ok replaces its image only when the organ row carries logo bytes,
     * otherwise the earlier image (or none) stays.
     */
    private ImageIcon logotipo = new ImageIcon();
    /**
     * Person id set by the F9 search callbacks; both print queries filter DP.ID_PESSOA by it, and
     * it stays 0 until a search result is picked.
     */
    private int id_pessoa;
    /**
     * Set after the boleto loop to txtNome's text passed through Util.quotarStr, and handed to
     * RptCarneCapa; the loop's local contribuinte shadows it.
     */
    private String contribuinte;
    private String nn;
    private boolean lockParcela;
    Vector<JCheckBox> vetorParcela = new Vector<JCheckBox>();
    /**
     * Maps each lstParcela row index to its parcel number, with the number in both Valor fields.
     * construirWhere looks up checked rows by index, so the list and this map must be filled
     * together, in the same order, as preencherQtdParcela does.
     */
    private final HashMap<Integer, Valor> mapParcela = new HashMap<Integer, Valor>();
    /**
     * Number of unpaid parcels loaded by the last preencherQtdParcela call.
     */
    private int qtd_parcela;

    private class TipoPagamento{
        int qtd_parcela;
        int id_tipo_cobranca;
        public TipoPagamento(int id_tipo_cobranca, int qtd_parcela){
            this.id_tipo_cobranca = id_tipo_cobranca;
            this.qtd_parcela = qtd_parcela;
        }
    }    
    
    /**
     * Closes the working connection through formWindowClosing before disposing, the same path the
     * window's own close button takes.
     */
    private void fechar() {
        formWindowClosing(null);
        this.dispose();
    }

    /**
     * Builds the text appended after "WHERE DP.ID_PARCELAMENTO =" in both print queries: the
     * parcelamento id wrapped by Util.quotarStr, then optionally " AND DPI.PARCELA IN (...)".
     * Example: id 123 with parcels 2 and 4 checked gives quotarStr("123") followed by " AND
     * DPI.PARCELA IN (2, 4) ".
     */
    private String construirWhere() {

        StringBuffer pesquisa = new StringBuffer();

        // Mode 0 (Nº Parcelamento) takes the id from txtBusca with "." characters stripped by
        // Util.desmascarar.
        if (txtBuscarPor.getSelectedIndex() == 0 && !txtBusca.getText().trim().equals("")) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            pesquisa.append(" " + Util.quotarStr(Util.desmascarar(".", txtBusca.getText().trim())));
        } else if (txtBuscarPor.getSelectedIndex() == 1 && !txtBusca.getText().trim().equals("")) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // Mode 1 (Devedor) tests txtBusca, which holds the debtor name, but takes the id from
            // txtIdparcelamento, which the search callback fills.
            pesquisa.append(" " + Util.quotarStr(txtIdparcelamento.getText().trim()));

        }

        //Preencher Parcela
        if (ckParcela.isSelected()) {
            // Only ticked checkboxes count; the list's highlighted row plays no part. Each ticked
            // row's parcel number comes from mapParcela at the same index.
            List<Valor> parcelas = new java.util.ArrayList<Valor>();
            for (int i = 0; i < lstParcela.getModel().getSize(); i++) {
                JCheckBox checkbox = (JCheckBox) lstParcela.getModel().getElementAt(i);

                if (checkbox.isSelected()) {
                    parcelas.add(this.mapParcela.get(i));
                }
            }
            //Se houve alguma parcela selecionada 
            if (!parcelas.isEmpty()) {
                String ids = "(";

                for (Valor v : parcelas) {
                    // Comma-joins the numbers: the first goes right after "(", each later one is
                    // preceded by ", ".
                    if (!ids.equals("(")) {
                        ids += ", ";
                    }
                    ids += v.getValor();
                }

                ids += ")";
                // Adciona as parcelas em Sql
                pesquisa.append(" AND DPI.PARCELA IN " + ids + " ");
            }
        }

        return pesquisa.toString();
    }

    /**
     * Decides whether printing goes on. It loads DT_PAGAMENTO for each parcel of the parcelamento
     * and id_pessoa, ordered by parcel, and returns true at the first null date. Example: dates
     * [set, null, set] return true on the second row. When every date is set it alerts and returns
     * false. With no rows it also returns false, alerting only if data still holds a date from an
     * earlier call. SQL errors are rethrown as RuntimeException and reported by the worker in ok.
     */
    private boolean podeImprimir(String where) {
        String sql = "\n"
                + " SELECT DISTINCT DPI.PARCELA, DPI.DT_PAGAMENTO, DPI.VL_PAGO \n"
                + " FROM DIVIDA_ITEM DI \n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA AND P.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA  \n"
                + " WHERE DP.ID_PARCELAMENTO = " + where + "\n"
                + " AND DP.ID_PESSOA = " + id_pessoa + " ORDER BY DPI.PARCELA";

        try {
            // Runs on the dialog's working connection c, from the worker thread; the statement is
            // closed in the finally below.
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                //guarda as datas de pagamento de todas as parcelas do parcelamento
                lista.clear();
                while (rs.next()) {
                    dt_pagamento = rs.getDate("DT_PAGAMENTO");
                    lista.add(dt_pagamento);
                }

                //se houver alguma parcela sem pagamento, pode imprimir
                for (int i = 0; i < lista.size(); i++) {
                    data = lista.get(i);

                    if (data == null) {
                        return true;
                    }
                }
                // Reached only when no null date was found; data then holds the last row's date,
                // so the alert appears whenever at least one row was read in this call.
                if (data != null) {
                    Util.mensagemAlerta("Todas as parcelas dessa dívida já foram pagas!");
                }

                return false;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Shared by F6 (visualizar false), F7 and the Visualizar button (true). The organ lookup runs
     * on the calling thread; the printing runs on a worker thread. visualizar reaches only
     * RptCarneCapa, and the JasperViewer path ignores it.
     */
    private void ok(boolean visualizar) {

        // One row per organ, with left joins, so the city and DIVIDA_CONFIGURACAO columns may be
        // null; only NOME_ORGAO, LOGOTIPO and FEBRABAN are read.
        String sql
                = "\n"
                + " SELECT U.NOME AS NOME_ORGAO, U.LOGOTIPO, U.ID_CIDADE, C.UF, C.NOME AS CIDADE, U.ID_CIDADE, C.UF, DC.UTILIZAR_BOLETO, \n"
                + " DC.MASCARA_INSCRICAO, DC.IMPRIMIR_PAGOS, U.ID_LOGRADOURO_MANUAL, DC.MENSAGEM_JUROS_MULTA, \n"
                + " DC.MODELO_CERTIDAO, U.USA_CARTAO_CIDADAO,DC.ENDERECO_BOLETO, U.USA_ITBI, DC.FEBRABAN \n"
                + " FROM CONTABIL_ORGAO U \n"
                + " left join CIDADE C on C.ID_CIDADE = U.ID_CIDADE \n"
                + " left join DIVIDA_CONFIGURACAO DC on DC.ID_ORGAO = U.ID_ORGAO"
                + " WHERE U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        Connection conOrgao = null;
        try {
            // Uses its own transaction, closed in finally, apart from c. The result of next() is
            // not checked: with no organ row the getters throw, the error is shown, and printing
            // still goes on with the earlier field values.
            conOrgao = this.acesso.novaTransacao();
            qry = conOrgao.createStatement().executeQuery(sql);

            qry.next();

            orgao = qry.getString("NOME_ORGAO");
            logotipo_bytes = qry.getBytes("LOGOTIPO");
            febraban = qry.getString("FEBRABAN");

        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            if (conOrgao != null) {
                try {
                    conOrgao.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The logo image is replaced only when bytes came back; a failed lookup leaves
        // logotipo_bytes null.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Progress dialog owned by this dialog. The worker disposes it in its finally, and closing
        // it by hand cancels the worker through the listener added below.
        final eddydata.modelo.janela.DlgProgresso dlg = new eddydata.modelo.janela.DlgProgresso(this);

        final Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // Runs on the worker, so it reads the Swing fields as they are when the thread
                    // runs, not when the button was pressed.
                    String where = construirWhere();
                    // When nothing is left to pay, the worker stops here; its finally still
                    // disposes the progress dialog.
                    if (!podeImprimir(where)) {
                        return;
                    }

                    // Bound to c; whether getDadosPIX returns data chooses between the QR and
                    // non-QR boleto models below.
                    GuiaArrecadacaoPixServico guiaArrecPIXServico = new GuiaArrecadacaoPixServico(c);

                    // Prints only parcels with no payment date and no cancellation date, for the
                    // chosen parcelamento and person, and only when that person's name matches
                    // txtNome through LIKE. DISTINCT collapses the duplicates that the join on
                    // DIVIDA_ITEM produces when several items share the parcelamento.
                    String sql = "\n"
                            + " SELECT DISTINCT P.NOME, D.INSCRICAO, DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO, "
                            + " DPI.NOSSO_NUMERO, DPI.ID_PESSOA, DP.FORMA_PARCELAMENTO,\n"
                            + " D.INSCRICAO, DP.QTD_PARCELAS, DP.DT_PARCELAMENTO, DPI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, "
                            + " DPI.VL_PAGO, DPI.VL_PRINCIPAL, DPI.VL_CORRECAO, DPI.VL_MULTA, DPI.VL_JUROS, DPI.QR_CODE, "
                            + " P.TP_PESSOA, P.CPF_CNPJ  \n"
                            + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA \n"
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA\n"
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  \n"
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                            + " WHERE DP.ID_PARCELAMENTO = " + where + "\n"
                            + " AND DP.ID_PESSOA = " + id_pessoa + "\n"
                            + " AND DPI.ID_PESSOA IN (SELECT ID_PESSOA FROM PESSOA WHERE NOME LIKE" + Util.quotarStr(txtNome.getText()) + ")\n"
                            + " AND DPI.DT_PAGAMENTO IS NULL\n"
                            + " AND DPI.DT_CANCELAMENTO IS NULL\n"
                            + " ORDER BY DPI.PARCELA";

                    ResultSet rs = c.createStatement().executeQuery(sql);

                    try {
                        // One builder collects every boleto of this run into a single JasperPrint.
                        // It uses model PELVIMEX_QR when PIX data exists and PELVIMEX otherwise.
                        Febraban fb = new Febraban(logotipo.getImage(), "1", orgao, febraban, "040",
                                guiaArrecPIXServico.getDadosPIX() != null ? FebrabanModelo.PELVIMEX_QR : FebrabanModelo.PELVIMEX);
                        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");

                        while (rs.next()) {
                            int FORMA_PARCELAMENTO = rs.getInt("FORMA_PARCELAMENTO");
                            // getLong returns 0 for SQL NULL, so a parcel that never got a nosso
                            // número shows up here as "0".
                            nosso_numero = rs.getLong("NOSSO_NUMERO");
                            String nn = nosso_numero.toString();
                            id_parc_item = rs.getInt("ID_PARCELAMENTO_ITEM");
                            // A number equal to 0, or longer than 13 digits, is replaced by one
                            // from Calculo.gerarNossoNumeroParcItem (parcel and item id).
                            // insereNossoNumero stores it at once, so the printed number matches
                            // the database. Example: a stored 14-digit value is regenerated; a
                            // 10-digit one is kept.
                            if (nn.equals("0") || nn.length() > 13) {
                            	nosso_numero = Calculo.gerarNossoNumeroParcItem(rs.getInt("PARCELA"),
                                        id_parc_item);
                                insereNossoNumero(nosso_numero, id_parc_item);
                                nn = nosso_numero.toString();
                            }
                            String inscricao = rs.getString("INSCRICAO");
                            double valor = rs.getDouble("VL_TOTAL");
                            Date data = rs.getDate("DT_VENCIMENTO");
                            double vl_parcela = rs.getDouble("VL_TOTAL");
                            double vl_total = rs.getDouble("VL_TOTAL");
                            // Stays 0 unless a typed due date triggers the recalculation, and it
                            // is passed as 0 into that calculation.
                            double vl_parcela_geral = 0;
                            boolean alteradoVencimento = false;
                            double[] calculo_multa_juros = null;
                            String descricao_boleto = "";

                            // A typed due date counts only when ckParcela is on and the field
                            // holds more than its mask characters. The same date then applies to
                            // every printed parcel. CalculoMultaCorrecao receives the row's
                            // original due date and the typed one. Its result [1] becomes the
                            // printed parcel value, [0] becomes vl_parcela_geral, and [2] and [3]
                            // go to the boleto below.
                            if (ckParcela.isSelected() && !Util.desmascarar(txtdataVencimento.getMask(), txtdataVencimento.getText()).trim().isEmpty()) {
                                    data = Util.extrairDate(txtdataVencimento.getText());
                                    alteradoVencimento = true;
                                    // Overwrites the previous assignment, so data ends up as
                                    // Util.parseBrStrToDate of the typed text.
                                    data = Util.parseBrStrToDate(txtdataVencimento.getText());

                                    calculo_multa_juros = CalculoMultaCorrecao.calculo(c, valor, rs.getDate("DT_VENCIMENTO"),
                                            Util.extrairDate(txtdataVencimento.getText()),
                                            Global.tipo_juros, Global.id_exercicio, vl_parcela_geral, "PELVIMEX");
                                    vl_parcela = calculo_multa_juros[1];
                                    vl_parcela_geral = calculo_multa_juros[0];
                            }

                            String id_parcelamento = rs.getString("ID_PARCELAMENTO");
                            data.getTime();
                            String parcela = "";
                            // QTD_PARCELAS equal to "1" prints "ÚNICA"; otherwise
                            // "PARCELA/QTD_PARCELAS", so parcel 3 of 10 prints "3/10".
                            if (rs.getString("QTD_PARCELAS").equals("1")) {
                                parcela = "ÚNICA";
                            } else {
                                parcela = rs.getString("PARCELA") + "/" + rs.getString("QTD_PARCELAS");
                            }

                            String contribuinte = rs.getString("NOME");

                            // Stamps dt_2via of the parcelamento with the current time, once per
                            // printed row, each time committed on the acesso connection; a failure
                            // is shown but the loop goes on.
                            AtualizaData(rs.getInt("ID_PARCELAMENTO"));

                            int tp_pessoa = rs.getInt("TP_PESSOA");
                            String cpf_cnpj = rs.getString("CPF_CNPJ");
                            String qrCodeS = rs.getString("QR_CODE");

                            // Fixed text, the same for every boleto whatever Global.tipo_juros the
                            // recalculation used.
                            descricao_boleto = "APÓS O VENCIMENTO COBRAR MULTA DE 2% e JUROS DE 0,5% AO MÊS OU FRAÇÃO.";

                            // valor is always VL_TOTAL. vl_parcela is VL_TOTAL, or the
                            // recalculated amount when a due date was typed. The correction, fine,
                            // interest and principal values come straight from the row. The
                            // boleto's barcode then feeds the QR request.
                            Febraban.Boleto boleto = fb.add(
                                    nn,
                                    "PELVIMEX",
                                    inscricao,
                                    inscricao,
                                    id_parcelamento,
                                    valor,
                                    vl_parcela, //ou valor
                                    false,
                                    parcela,
                                    data,
                                    "Pagável nas instituições financeiras conveniadas.",
                                    Global.exercicio,
                                    "Real",
                                    "\n\n\nContribuinte: " + contribuinte + "\n\n\n" + descricao_boleto + "",
                                    calculo_multa_juros != null ? calculo_multa_juros[2] : 0,
                                    calculo_multa_juros != null ? calculo_multa_juros[3] : 0,
                                    false,
                                    rs.getDouble("VL_CORRECAO"),
                                    rs.getDouble("VL_MULTA"),
                                    rs.getDouble("VL_JUROS"),
                                    rs.getDouble("VL_PRINCIPAL"));

                            // forca is alteradoVencimento, so a typed due date always requests a
                            // new PIX code and never overwrites the stored QR_CODE; without it, a
                            // stored code is reused while its due date is still ahead.
                            Image qrCode = gerarQrCode(c, guiaArrecPIXServico, boleto.getCodigoBarras(), false, nosso_numero.toString(), qrCodeS, data, tp_pessoa, cpf_cnpj, contribuinte, vl_parcela, alteradoVencimento);

                            boleto.setQrCode(qrCode);
                        }

                        // With ckBoletoCapa ticked, the boletos built above are not shown and
                        // RptCarneCapa prints instead. The nosso número and dt_2via updates from
                        // the loop have already been committed by then.
                        if (!ckBoletoCapa.isSelected()) {
                            JasperViewer jv = new JasperViewer(fb.getJasperPrint(), false);
                            jv.setExtendedState(Frame.MAXIMIZED_BOTH);
                            jv.setVisible(true);
                        }
                    } finally {
                        // Closes the main query's statement even when building a boleto throws.
                        rs.getStatement().close();
                    }

                    // Name filter text handed to RptCarneCapa, wrapped by Util.quotarStr as in the
                    // LIKE clause above.
                    contribuinte = Util.quotarStr(txtNome.getText());

                    if (ckBoletoCapa.isSelected()) {
                        // Integer.parseInt needs the parcelamento id as a plain number: txtBusca in
                        // mode 0, txtIdparcelamento in mode 1. Any other text throws, and the catch
                        // below reports it.
                        RptCarneCapa rpt = new RptCarneCapa(c, dlg, ck2Via.isSelected(), where, id_pessoa, contribuinte,
                                Integer.parseInt(txtBuscarPor.getSelectedIndex() == 1 ? txtIdparcelamento.getText().trim() : txtBusca.getText().trim()));
                        rpt.exibirRelatorio(visualizar);
                    }
                } catch (Exception e) {
                    // Any failure is reported here, including a non-numeric parcelamento id for
                    // the capa or a failed nosso número save. Parcels handled before the failure
                    // keep their committed updates.
                    Util.erro("Falha ao gerar relatório!", e);
                } finally {
                    dlg.dispose();
                }
            }

            @Override
            public int hashCode() {
                return 5;
            }
        };

        // Closing the progress dialog halts the worker with Thread.stop and closes c, then opens a
        // new transaction into c so later prints have a live connection.
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
                Util.mensagemInformacao("Cancelado pelo usuário!");
                try {
                    c.close();
                } catch (Exception e1) {
                }
                c = acesso.novaTransacao();
            }
        });

        dlg.getLabel().setText("Buscando informações...");

        dlg.setIndeterminado(true);
        // The dialog is shown first and the worker started after it; the worker's finally disposes
        // the dialog whether it ends normally, fails or returns early.
        dlg.setVisible(true);
        thread.start();
    }

    /**
     * Grava o novo Nosso Número da parcela, guardando o anterior em NOSSO_NUMERO_ANTERIOR.
     *
     * @param nosso_numero novo nosso número da parcela.
     */
    public void insereNossoNumero(Long nosso_numero, int id_parc_item) {
        // In SQL the right-hand NOSSO_NUMERO reads the value before the update, so the old number
        // moves into NOSSO_NUMERO_ANTERIOR. The change commits at once on the acesso connection. A
        // failure is rethrown, so the caller stops printing instead of using an unsaved number.
        String sql = " UPDATE DIVIDA_PARCELAMENTO_ITEM "
                + " SET NOSSO_NUMERO_ANTERIOR = NOSSO_NUMERO,"
                + " NOSSO_NUMERO = " + nosso_numero
                + " WHERE ID_PARCELAMENTO_ITEM = " + id_parc_item;
        try {
            Statement st = this.acesso.getConexao().createStatement();
            st.executeUpdate(sql);
            this.acesso.getConexao().commit();
            st.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Falha ao inserir nosso numero", e);
        }
    }

    //Atualiza a data da 2ª via do parcelamento
    public void AtualizaData(int parcelamento) {
        // Writes the current time from getDateTime into dt_2via and commits on the acesso
        // connection. Unlike insereNossoNumero, errors are printed and shown but not rethrown, so
        // printing carries on.
        String sql1 = " UPDATE DIVIDA_PARCELAMENTO"
                + " SET dt_2via = " + Util.quotarStr(getDateTime())
                + " WHERE ID_PARCELAMENTO = " + parcelamento;
        try {
            Statement st = this.acesso.getConexao().createStatement();
            st.executeUpdate(sql1);
            this.acesso.getConexao().commit();
            st.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao atualizar data da 2ªvia", e);
        }
    }

    /*Retorna Hora e Data atual*/
    private String getDateTime() {
        // Text timestamp in the JVM's default time zone, inserted into the UPDATE through
        // Util.quotarStr.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = new Date();
        return dateFormat.format(data);
    }

    /**
     * Reloads the parcel list for one parcelamento. It resets the vector, renderer and mapParcela,
     * then adds one "PARCELA n" checkbox per unpaid parcel in ascending order, mapping row index
     * to n. Example: unpaid parcels 3 and 5 give rows 0→3 and 1→5. The query does not filter by
     * person. New boxes start unticked, while ckTodas and ckParcela keep their state.
     */
    private void preencherQtdParcela(int id_parcelamento) {
        this.lockParcela = true;
        this.vetorParcela = new Vector<JCheckBox>();
        this.lstParcela.setCellRenderer(new CheckBoxCellRenderer());
        this.mapParcela.clear();
        int index = 0;
        if (this.qtd_parcela > 0) {
            for (int i = 1; i <= this.qtd_parcela; i++) {

            }
        }

        String sql = "SELECT PARCELA FROM DIVIDA_PARCELAMENTO_ITEM WHERE DT_PAGAMENTO IS NULL AND ID_PARCELAMENTO = " + id_parcelamento + " ORDER BY 1";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                // Recounted from the query, so qtd_parcela equals the number of checkboxes added.
                qtd_parcela = 0;
                while (rs.next()) {
                    qtd_parcela++;
                    JCheckBox cb = new JCheckBox("PARCELA " + rs.getInt(1) + "");
                    cb.setFont(new java.awt.Font("Dialog", 0, 11));
                    this.vetorParcela.add(cb);
                    this.mapParcela.put(index++, new Valor(rs.getInt(1) + "", rs.getInt(1) + ""));
                }
                // setListData replaces the model with the new vector. SINGLE_SELECTION governs
                // only the highlight: several parcels are picked by ticking boxes through the
                // mouse and space handlers.
                this.lstParcela.setListData(vetorParcela);
                this.lstParcela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

                this.lockParcela = false;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Renders each row with the JCheckBox stored in the model itself, so the tick the handlers set
     * on that object is what appears; only colours, font, enabled state and border follow the
     * list.
     */
    class CheckBoxCellRenderer implements ListCellRenderer {

        Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            JCheckBox checkbox = (JCheckBox) value;
            checkbox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            checkbox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            checkbox.setEnabled(list.isEnabled());
            checkbox.setFont(new java.awt.Font("Dialog", 0, 11));
            checkbox.setFocusPainted(false);
            checkbox.setBorderPainted(true);
            // The highlighted row gets the look-and-feel focus border; other rows get a 1-pixel
            // empty border, which keeps row heights the same.
            checkbox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
            return checkbox;
        }
    }

    /**
     * F9 search. Index 1 (Devedor) searches by name and index 0 by parcelamento number. Both
     * reconnect acesso and open DlgBuscaParcelamento limited to debts neither cancelled nor
     * settled. With text already in txtBusca, the search runs at once; with an empty field, the
     * dialog is shown for the user to search.
     */
    @Override
    protected void eventoF9() {
        /**
         * Quando pesquisar por devedor
         */
        if (txtBuscarPor.getSelectedIndex() == 1) {

            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(false);
            }
            acesso.reconectar();

            // Clears both fields first. On a result it fills txtBusca and txtNome with the name,
            // sets id_pessoa and txtIdparcelamento, and reloads the parcel list. A null result
            // leaves both fields empty.
            DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), new DlgBuscaParcelamento.Callback() {
                @Override
                public void acao(DlgBuscaParcelamento.Pessoa p) {
                    //Limpa caixas.
                    txtBusca.setText("");
                    txtIdparcelamento.setText("");
                    if (p != null) {
                        txtBusca.setText(p.getNome());
                        txtNome.setText(p.getNome());
                        id_pessoa = p.getId_pessoa();
                        txtIdparcelamento.setText(p.getId_parcelamento() + "");
                        preencherQtdParcela(p.getId_parcelamento());
                    }
                }
            }, " D.CANCELADO_DIVIDA=0 AND D.QUITADO=0", "Busca de Devedores");

            String nome = (txtBusca.getText().trim());

            if (nome.length() == 0) {
                dlg.setVisible(true);
            } else {
                // Mode 1 for names; the number branch below uses 0. The two empty panels are
                // swapped to match the mode.
                dlg.buscar(nome, 1);
                panelInscricao3.setVisible(false);
                panelInscricao.setVisible(true);
            }
            /**
             * Quando pesquisar por número do parcelamento
             */
        } else if (txtBuscarPor.getSelectedIndex() == 0) {
            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(false);
            }
            acesso.reconectar();

            DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), new DlgBuscaParcelamento.Callback() {
                @Override
                public void acao(DlgBuscaParcelamento.Pessoa p) {
                    // The number path puts the id in txtBusca and the name in txtNome and leaves
                    // txtIdparcelamento untouched, which construirWhere ignores in this mode; a
                    // null result clears txtBusca.
                    if (p != null) {
                        txtBusca.setText(p.getId_parcelamento() + "");
                        txtNome.setText(p.getNome());
                        id_pessoa = p.getId_pessoa();
                        preencherQtdParcela(p.getId_parcelamento());
                    } else {
                        txtBusca.setText("");
                    }
                }
            }, " D.CANCELADO_DIVIDA=0 AND D.QUITADO=0 ", "Busca de Devedores");
            String id_parcelamento = (txtBusca.getText().trim());

            if (id_parcelamento.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(id_parcelamento, 0);
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(true);
            }

        }
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        // F6 prints without visualizar and F7 with it; the flag matters only on the capa path.
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Cria o diálogo de emissão de carnê.
     */
    public DlgCarne(java.awt.Frame parent, Acesso acesso) {
        // Non-modal dialog. The connection opened here is c, used by the print queries and the
        // parcel list, and closed by formWindowClosing. Both empty panels stay hidden until a
        // search.
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
        this.c = acesso.novaTransacao();
        this.panelInscricao.setVisible(false);
        this.panelInscricao3.setVisible(false);
    }

    // **GERAÇÃO DE QRCODE**//
    public static Image gerarQrCode(Connection con, GuiaArrecadacaoPixServico guiaArrecPIXServico, String codigobarra, boolean agrupado, String nosso_numero, String qrCodeS, Date dtVencimento, int tp_pessoa, String cpf_cnpj, String pessoa, double valor, boolean forca) {
        // QUANDO forca (VENCIMENTO ALTERADO) SEMPRE GERA UM NOVO QR, SEM USAR O JÁ GERADO
        if (!forca && qrCodeS != null && dtVencimento.getTime() > new Date().getTime()) {
            // Reuse path: not forced, a stored QR_CODE exists, and its due date is still after the
            // current time; the image is rebuilt locally from the stored text.
            return UtilTributario.gerarQrCode(qrCodeS);
        }

        // Expiry in seconds is the time left until the due date plus one day. Example: due in 2
        // days gives 172800 + 86400 = 259200; due one day ago gives 0.
        long expira = ((dtVencimento.getTime() - new Date().getTime()) / 1000) + 86400;
        List guia = guiaArrecPIXServico.gerarQrCodeImgOnline("Guia de Divida Ativa", tp_pessoa, cpf_cnpj, pessoa, valor, codigobarra, expira);
        // Only a two-element result is used: [0] is the code text and [1] the image. Any other
        // result returns null and the boleto gets no QR image.
        if (guia != null && guia.size() == 2) {

            if (!agrupado && !forca) {
                // Stored only for single, non-forced requests, so a QR for a typed due date never
                // replaces the code saved for the original date.
                salvarQrCode(con, (String) guia.get(0), nosso_numero);
            }

            return (Image) guia.get(1);
        }

        return null;
    }

    /**
     * Stores the PIX code text in QR_CODE of every parcel row with that nosso número and commits
     * on the given connection. On failure it rolls back; only a rollback error is logged, and the
     * caller gets no signal.
     */
    public static void salvarQrCode(Connection con, String qr_code, String nosso_numero) {
        Acesso acesso = new Acesso();
        try {
            acesso.executarUpdate(con, "update divida_parcelamento_item set qr_code = " + Util.quotarStr(qr_code) + " where nosso_numero = " + nosso_numero);
            con.commit();
        } catch (Exception ex) {
            try {
                con.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DlgCarne.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        ckBoletoCapa = new javax.swing.JCheckBox();
        ck2Via = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        panelInscricao = new javax.swing.JPanel();
        panelInscricao3 = new javax.swing.JPanel();
        txtIdparcelamento = new componente.EddyFormattedTextField();
        jLabel2 = new javax.swing.JLabel();
        txtNome = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        ckParcela = new javax.swing.JCheckBox();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstParcela = new javax.swing.JList<>();
        ckTodas = new javax.swing.JCheckBox();
        lblVencto = new javax.swing.JLabel();
        txtdataVencimento = new componente.EddyFormattedTextField();

        // DISPOSE_ON_CLOSE together with the listener below means a window close also closes c via
        // formWindowClosing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("EMISSÃO DE CARNÊ - FEBRABAN");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(labSubTitulo))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 247, Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(labSubTitulo))
                                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(323, Short.MAX_VALUE)
                                .add(btnVisualizar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckBoletoCapa.setBackground(java.awt.Color.white);
        ckBoletoCapa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckBoletoCapa.setText("Imprimir carnê com capa");
        ckBoletoCapa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckBoletoCapaActionPerformed(evt);
            }
        });

        ck2Via.setBackground(java.awt.Color.white);
        ck2Via.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ck2Via.setText("2ª Via");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Item order is relied on: index 0 means parcelamento number and index 1 means debtor in
        // construirWhere, eventoF9 and the id parsed for the capa report.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Nº Parcelamento", "Devedor" }));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        panelInscricao.setBackground(java.awt.Color.white);

        GroupLayout panelInscricaoLayout = new GroupLayout(panelInscricao);
        panelInscricao.setLayout(panelInscricaoLayout);
        panelInscricaoLayout.setHorizontalGroup(
                panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );
        panelInscricaoLayout.setVerticalGroup(
                panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 14, Short.MAX_VALUE)
        );

        panelInscricao3.setBackground(java.awt.Color.white);

        GroupLayout panelInscricao3Layout = new GroupLayout(panelInscricao3);
        panelInscricao3.setLayout(panelInscricao3Layout);
        panelInscricao3Layout.setHorizontalGroup(
                panelInscricao3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );
        panelInscricao3Layout.setVerticalGroup(
                panelInscricao3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 14, Short.MAX_VALUE)
        );

        // Read-only; set only by the debtor-mode search callback, and it is the id source for
        // construirWhere in that mode.
        txtIdparcelamento.setEditable(false);
        txtIdparcelamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtIdparcelamento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtIdparcelamentoKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Nº Parcelamento:");

        // Read-only; set by either search callback, and its text also feeds the LIKE name filter
        // of the print query.
        txtNome.setEditable(false);
        txtNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Nome:");

        ckParcela.setBackground(new java.awt.Color(255, 255, 255));
        ckParcela.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckParcela.setText("Parcela:");
        ckParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckParcelaActionPerformed(evt);
            }
        });

        lstParcela.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lstParcelaMousePressed(evt);
            }
        });
        lstParcela.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lstParcelaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(lstParcela);

        ckTodas.setBackground(new java.awt.Color(255, 255, 255));
        ckTodas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckTodas.setText("Selecionar todas");
        ckTodas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTodasActionPerformed(evt);
            }
        });

        lblVencto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblVencto.setText("Dt. Vencimento:");

        // Disabled until ckParcela, a list click or ckTodas enables it. ok uses the mask to tell
        // an untouched field from a typed date.
        txtdataVencimento.setText("  /  /    ");
        txtdataVencimento.setEnabled(false);
        txtdataVencimento.setMask("##/##/####");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jSeparator2)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(jLabel3)
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                        .add(jLabel2)
                                                                        .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                                        .add(jLabel7)
                                                        .add(ckParcela))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                        .add(txtIdparcelamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .add(txtBusca, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                                                                        .add(txtNome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                                        .add(panelInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                                        .add(panelInscricao3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(jLabel1)
                                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                                .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                                                                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                                                        .add(ckTodas)
                                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                        .add(lblVencto)
                                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                        .add(txtdataVencimento, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))))
                                                                .add(0, 15, Short.MAX_VALUE))))
                                        .add(ck2Via)
                                        .add(ckBoletoCapa))
                                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(jLabel3)
                                        .add(jLabel1))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(panelInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(txtIdparcelamento, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel2)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(panelInscricao3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(txtNome, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel7)))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(ckParcela)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(lblVencto)
                                                                .add(txtdataVencimento, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                                                        .add(ckTodas))))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(ckBoletoCapa)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(ck2Via)
                                .add(9, 9, 9))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>                      

    /**
     * Função ligada ao botão visualizar
     *
     * @param evt
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * Função ligada ao botão Cancelar
     *
     * @param evt
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Closes c when the window closes or through fechar; an error is only printed.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        try {
            this.c.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtIdparcelamentoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        eventoF9();
    }

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    private void txtBuscarPorActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void ckBoletoCapaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void ckParcelaActionPerformed(java.awt.event.ActionEvent evt) {                                          
        if (ckParcela.isSelected()) {
            txtdataVencimento.setEnabled(true);
        } else {
            txtdataVencimento.setEnabled(false);
        }
    }                                         

    private void lstParcelaMousePressed(java.awt.event.MouseEvent evt) {                                        
        // Flips the checkbox under the click point rather than depending on the list selection. It
        // then turns on ckParcela so construirWhere applies the parcel filter, and enables the due
        // date field.
        int index = this.lstParcela.locationToIndex(evt.getPoint());
        if (index != -1) {
            JCheckBox checkbox = (JCheckBox) this.lstParcela.getModel().getElementAt(index);
            checkbox.setSelected(!checkbox.isSelected());
            repaint();
            ckParcela.setSelected(true);
            if (ckParcela.isSelected()) {
                txtdataVencimento.setEnabled(true);
            } else {
                txtdataVencimento.setEnabled(false);
            }
        }
    }                                       

    private void lstParcelaKeyPressed(java.awt.event.KeyEvent evt) {                                      
        // Space flips the highlighted row's box. ckParcela is turned on even when no row is
        // highlighted.
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            int index = this.lstParcela.getSelectedIndex();
            if (index != -1) {
                JCheckBox checkbox = (JCheckBox) this.lstParcela.getModel().getElementAt(index);
                checkbox.setSelected(!checkbox.isSelected());
                repaint();
            }
            ckParcela.setSelected(true);
            if (ckParcela.isSelected()) {
                txtdataVencimento.setEnabled(true);
            } else {
                txtdataVencimento.setEnabled(false);
            }
        }
    }                                     

    private void ckTodasActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // Ticks or clears every box to match ckTodas. Turning it on also turns on ckParcela and
        // the date field. Turning it off empties and disables the date but leaves ckParcela as it
        // was; with no box ticked, construirWhere then adds no parcel filter.
        for (int i = 0; i < this.lstParcela.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) this.lstParcela.getModel().getElementAt(i);
            checkbox.setSelected(ckTodas.isSelected());
            repaint();
        }
        if (ckTodas.isSelected()) {
            ckParcela.setSelected(true);
            txtdataVencimento.setEnabled(true);
        } else {
            txtdataVencimento.setEnabled(false);
            txtdataVencimento.setText("");
        }
    }                                        

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox ck2Via;
    private javax.swing.JCheckBox ckBoletoCapa;
    private javax.swing.JCheckBox ckParcela;
    private javax.swing.JCheckBox ckTodas;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JLabel lblVencto;
    /**
     * Holds JCheckBox items only; the casts in the handlers, the renderer and construirWhere rely
     * on preencherQtdParcela being the only code that fills it.
     */
    private javax.swing.JList lstParcela;
    private javax.swing.JPanel panelInscricao;
    private javax.swing.JPanel panelInscricao3;
    private javax.swing.JPanel pnlCorpo;
    private componente.EddyFormattedTextField txtBusca;
    private javax.swing.JComboBox<String> txtBuscarPor;
    private componente.EddyFormattedTextField txtIdparcelamento;
    private componente.EddyFormattedTextField txtNome;
    private componente.EddyFormattedTextField txtdataVencimento;
    /**
     * Working connection, opened in the constructor, replaced when the progress dialog is closed,
     * and closed by formWindowClosing; used from both the Swing thread and the print worker.
     */
    private Connection c;
    // End of variables declaration                   
}
