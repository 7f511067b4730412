/*
 * Cancels one or more debt installment plans after the user types a reason in this dialog and
 * confirms. The confirm button runs cancelamento, which checks the input and asks for a yes/no
 * answer. It then calls gerandoCancelamento to archive each plan item and to restore or prorate
 * its values. Next it calls corrigirValoresDivida to unlink the items from the plan and
 * recalculate them, and last it flags the plans as cancelled. Every step shares the connection c
 * and the plan list in id_parcelamento. When botao_parc_clicado is false the work covers every
 * person in the plans and shows progress through DlgCancelarParcelamentos; when true it is limited
 * to id_pessoa.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import pelvimex.calculo.Calculo;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ParcelamentoMotivoCancelamento extends javax.swing.JDialog {

    private Acesso acesso;
    /**
     * Holds one or more plan ids, inserted as-is into each IN (...) clause; when it is null,
     * permiteCancelar refuses the cancellation.
     */
    private String id_parcelamento = null;
    /**
     * Becomes true only after the plans are flagged cancelled, so the caller can read it once the
     * dialog has closed.
     */
    public boolean cancelado = false;
    /**
     * True limits every query to id_pessoa; false drops that filter and drives the progress
     * display in DlgCancelarParcelamentos.
     */
    public boolean botao_parc_clicado;
    private int id_pessoa = 0;
    /**
     * Amount still owed, used only for plans of form 3 to work out the share already paid.
     */
    private double vl_restante = 0;

    /**
     * Connection used by every query and update here; nothing in this class commits it or closes
     * it.
     */
    private Connection c;

    public ParcelamentoMotivoCancelamento(Frame parent, Connection c, boolean modal, Acesso acesso,
            String id_parcelamento, int id_pessoa, boolean botao_parc_clicado, double vl_restante) {
        super(parent, modal);

        this.acesso = acesso;
        this.id_parcelamento = id_parcelamento;
        this.botao_parc_clicado = botao_parc_clicado;
        this.id_pessoa = id_pessoa;
        this.vl_restante = vl_restante;
        this.c = c;

        initComponents();

        // Passing null centres the dialog on the screen rather than over the parent frame.
        setLocationRelativeTo(null);

    }

    /**
     * Checks, in this order, that a plan list was given and that the reason has at least 10
     * characters; each failure shows an alert and returns false. For example, a reason of 9
     * characters is rejected and focus goes back to the text area.
     */
    private boolean permiteCancelar() {
        if (id_parcelamento == null) {
            Util.mensagemAlerta("Parcelamento não encontrado para o cancelamento.");
            return false;
        }

        if (txtMotivoCanc.getText().length() < 10) {
            Util.mensagemAlerta("Texto do motivo muito pequeno!");
            txtMotivoCanc.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Second pass of the cancellation. For every plan item whose debt is not cancelled, it clears
     * the item's plan link and the PARCELADO flag on its debt. It recalculates correction,
     * interest and fine when the plan was made in an earlier month or year. It must run after
     * gerandoCancelamento, because once ID_PARCELAMENTO is null the plan filters in that method no
     * longer find the items.
     */
    private void corrigirValoresDivida() throws SQLException {

        Statement qry_update = null;
        int atual = 0;
        int total = 0;
        String pessoa = null;

        // Person filter, emptied below when the whole plan list is processed.
        pessoa = pessoa = " AND ID_PESSOA =  " + id_pessoa;

        if (botao_parc_clicado == false) {
            DlgCancelarParcelamentos.zeraMenu();
            DlgCancelarParcelamentos.lblStatus.setText("Corrigindo valores das dívidas, Aguarde...");
            DlgCancelarParcelamentos.tempoInicio();
            pessoa = "";
        }

        // Counts the same rows as the select below, giving the progress display its total.
        String qtd
                = " SELECT COUNT (1) FROM (SELECT ID_DIVIDA_ITEM,ID_PARCELAMENTO,PARCELA, VL_PRINCIPAL, VL_PAGO  FROM DIVIDA_ITEM  WHERE ID_PARCELAMENTO IN ("
                + id_parcelamento + ") AND CANCELADO_DIVIDA = 0 " + pessoa + " ) A";

        total = getQtdRecord(qtd);

        String sql
                = " SELECT ID_DIVIDA_ITEM, ID_DIVIDA, ID_PARCELAMENTO,PARCELA, VL_PRINCIPAL, VL_PAGO  FROM DIVIDA_ITEM  WHERE ID_PARCELAMENTO IN ( "
                + id_parcelamento + ") AND CANCELADO_DIVIDA = 0 " + pessoa + " ORDER BY ID_DIVIDA_ITEM ";

        ResultSet qry = null;
        qry = c.createStatement().executeQuery(sql);

        // Each item is updated while this result set stays open. Values read from qry come from
        // the row already fetched, so ID_PARCELAMENTO is still readable after the item's link is
        // set to null.
        while (qry.next()) {
            String sql1
                    = " UPDATE DIVIDA_ITEM SET "
                    + " PARCELADO = 0 , "
                    + " ID_PARCELAMENTO = null "
                    + " WHERE ID_DIVIDA_ITEM = " + qry.getLong("ID_DIVIDA_ITEM");
            qry_update = c.createStatement();
            qry_update.executeUpdate(sql1);
            qry_update.close();

            // Only the parent debt's PARCELADO flag is cleared here; other items of the same debt
            // are handled on their own rows.
            String sql1_1 = " UPDATE DIVIDA SET "
                    + " PARCELADO = 0 "
                    + " WHERE ID_DIVIDA = " + qry.getInt("ID_DIVIDA");
            qry_update = c.createStatement();
            qry_update.executeUpdate(sql1_1);
            qry_update.close();

            // Reads the month and year of the plan date and of today so the two can be compared
            // below.
            String sql_data = " SELECT EXTRACT(MONTH FROM DT_PARCELAMENTO)AS MES_PARC, EXTRACT(YEAR FROM DT_PARCELAMENTO) AS ANO_PARC , EXTRACT(MONTH FROM CURRENT_DATE) AS MES_CANC,EXTRACT(YEAR FROM CURRENT_DATE) AS ANO_CANC "
                    + " FROM DIVIDA_PARCELAMENTO "
                    + " WHERE ID_PARCELAMENTO =" + qry.getLong("ID_PARCELAMENTO");
            ResultSet rs_data = c.createStatement().executeQuery(sql_data);
            if (rs_data.next()) {
                int mes_parc = rs_data.getInt("MES_PARC");
                int mes_canc = rs_data.getInt("MES_CANC");
                int ano_parc = rs_data.getInt("ANO_PARC");
                int ano_canc = rs_data.getInt("ANO_CANC");

                // Values are recalculated only when the plan is from another month or year. For
                // example, a plan from March cancelled in May of the same year is recalculated,
                // while one from the current month keeps the values restored by
                // gerandoCancelamento.
                if (mes_parc != mes_canc || ano_parc != ano_canc) {

                    calculoDividaItem(qry.getInt("ID_DIVIDA_ITEM"));
                }
            }
            rs_data.getStatement().close();

            if (botao_parc_clicado == false) {
                atual++;
                DlgCancelarParcelamentos.atualizaMenu(total, atual);
            }
        }
        qry.getStatement().close();

        if (botao_parc_clicado == false) {
            DlgCancelarParcelamentos.tempoFim();
        }
    }

    /**
     * Recalculates one item through Calculo.calcularDivida, filtered by its ID_DIVIDA_ITEM, and
     * writes back the four results. The returned array is read as correction, fine, interest and
     * total, in that index order.
     */
    private void calculoDividaItem(int id) throws SQLException {
        String sql_where = "and DI.ID_DIVIDA_ITEM = " + id;
        double[] valor_corrigido = new double[4];
        valor_corrigido = Calculo.calcularDivida(c, sql_where, false, "", 0);

        double valor_correcao = valor_corrigido[0];
        double valor_multa = valor_corrigido[1];
        double valor_juros = valor_corrigido[2];
        double valor_total = valor_corrigido[3];

        String sql_correcao
                = " UPDATE DIVIDA_ITEM SET "
                + " VL_CORRECAO =  " + valor_correcao + ", "
                + " VL_JUROS =  " + valor_juros + ", "
                + " VL_MULTA =  " + valor_multa + ", "
                + " VL_TOTAL = " + valor_total
                + " WHERE ID_DIVIDA_ITEM = " + id;

        Statement stm_update = c.createStatement();
        stm_update.executeUpdate(sql_correcao);

        stm_update.close();
    }

    /**
     * Next id for DIVIDA_PARCELAMENTO_CANCELADO, taken as the current maximum plus one; an empty
     * table gives 0 + 1 = 1. It is called once per inserted row, so each insert sees the id
     * written by the one before.
     */
    private Long idCancelamento() throws SQLException {
        String sql
                = " SELECT coalesce(MAX(ID_PARCELAMENTO_CANCELADO), 0) FROM DIVIDA_PARCELAMENTO_CANCELADO ";
        ResultSet qry = c.createStatement().executeQuery(sql);
        qry.next();
        long id = qry.getLong(1) + 1;
        qry.getStatement().close();
        return id;
    }

    /**
     * Returns FORMA_PARCELAMENTO from the first row found for the given id list; when several ids
     * are given, only that first row's value is used.
     */
    private int formaParc(String id_parcelamento) throws SQLException {
        String sql_parc
                = "SELECT FORMA_PARCELAMENTO FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO IN (" + id_parcelamento + ")";
        ResultSet qry_parc = c.createStatement().executeQuery(sql_parc);
        qry_parc.next();

        int forma = qry_parc.getInt(1);
        qry_parc.getStatement().close();
        return forma;
    }

    /**
     * First pass of the cancellation. Each plan item is copied into DIVIDA_PARCELAMENTO_CANCELADO
     * with its principal, paid amount, person and one plan item id. For plans whose form is not 3,
     * the item's values saved before the plan are put back. For form 3 the share already paid is
     * recorded afterwards across all items at once.
     */
    private void gerandoCancelamento() throws SQLException {
        int atual = 0;
        int total = 0;

        String sql1, sql2;
        String pessoa = " AND ID_PESSOA = " + id_pessoa;

        if (botao_parc_clicado == false) {
            DlgCancelarParcelamentos.zeraMenu();
            DlgCancelarParcelamentos.lblStatus.setText("Cancelando Parcelamentos, Aguarde...");
            DlgCancelarParcelamentos.tempoInicio();
            pessoa = "";
        }

        // Row count for the progress display; the scalar subquery only adds a column and does not
        // change how many rows are counted.
        String qtd
                = " SELECT COUNT(1) FROM (SELECT ID_DIVIDA_ITEM, ID_DIVIDA, ID_PARCELAMENTO, VL_PRINCIPAL, VL_PAGO,  (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM  WHERE ID_PARCELAMENTO = 1 LIMIT 1) AS ID_PARCELAMENTO_ITEM  FROM DIVIDA_ITEM DI  WHERE ID_PARCELAMENTO IN ( "
                + id_parcelamento + ")" + pessoa + " )A ";

        total = getQtdRecord(qtd);

        // ID_PARCELAMENTO_ITEM picks one plan item of the same plan (LIMIT 1), which is stored
        // with the archive row.
        sql1
                = " SELECT ID_DIVIDA_ITEM, ID_DIVIDA,ID_PESSOA, ID_PARCELAMENTO, VL_PRINCIPAL, VL_PAGO,  (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM  WHERE ID_PARCELAMENTO = DI.ID_PARCELAMENTO LIMIT 1) AS ID_PARCELAMENTO_ITEM  FROM DIVIDA_ITEM DI  WHERE ID_PARCELAMENTO IN ( "
                + id_parcelamento + ")" + pessoa + " ORDER BY 1 ";

        ResultSet qry = c.createStatement().executeQuery(sql1);

        while (qry.next()) {

            sql2
                    = " INSERT INTO DIVIDA_PARCELAMENTO_CANCELADO (ID_PARCELAMENTO_CANCELADO, ID_DIVIDA, " + " ID_DIVIDA_ITEM, ID_PARCELAMENTO, VL_PRINCIPAL, VL_PAGO, ID_PARCELAMENTO_ITEM,ID_PESSOA) VALUES ("
                    + idCancelamento() + ", "
                    + qry.getLong("ID_DIVIDA") + ", "
                    + qry.getLong("ID_DIVIDA_ITEM") + ", "
                    + qry.getLong("ID_PARCELAMENTO") + ", "
                    + qry.getDouble("VL_PRINCIPAL") + ", "
                    + qry.getDouble("VL_PAGO") + ", "
                    + qry.getInt("ID_PARCELAMENTO_ITEM") + ", "
                    + qry.getInt("ID_PESSOA") + ")";

            Statement qry2 = c.createStatement();
            qry2.executeUpdate(sql2);
            qry2.close();

            // The form is looked up per row, so each item follows the form of its own plan.
            if (formaParc(qry.getString("ID_PARCELAMENTO")) != 3) {

                // Reads VL_PRINCIPAL_ORIGEM from the first item of the same debt to see whether
                // original values were ever saved.
                String sql
                        = "select DI.VL_PRINCIPAL_ORIGEM \n"
                        + "from DIVIDA_ITEM DI \n"
                        + "where DI.ID_DIVIDA = " + qry.getString("ID_DIVIDA");
                ResultSet rs = c.createStatement().executeQuery(sql);
                rs.next();

                // Zero means no values were saved yet, so the current values of every item of the
                // debt are first copied into the ORIGEM columns. The restore below then leaves
                // them as they are. For example, ORIGEM 0 and principal 500 ends with both at 500,
                // while ORIGEM 400 and principal 500 ends with principal back at 400.
                if (rs.getDouble(1) == 0) {
                    String sql_atualizacao
                            = " UPDATE DIVIDA_ITEM SET "
                            + " ID_PARCELAMENTO = " + qry.getLong("ID_PARCELAMENTO") + ", "
                            + " PARCELADO = 1 , "
                            + " VL_PRINCIPAL_ORIGEM = VL_PRINCIPAL, "
                            + " VL_CORRECAO_ORIGEM = VL_CORRECAO, "
                            + " VL_JUROS_ORIGEM = VL_JUROS, "
                            + " VL_MULTA_ORIGEM = VL_MULTA, "
                            + " VL_TOTAL_ORIGEM = VL_TOTAL"
                            + " WHERE ID_DIVIDA = " + qry.getString("ID_DIVIDA");

                    Statement smt = c.createStatement();
                    smt.executeUpdate(sql_atualizacao);
                    smt.close();

                }
                rs.getStatement().close();

                // Conserta o valor Calculado  ao valor do Inicio  [ valor antes do parcelamento ]
                String sql_atualizacao
                        = " UPDATE DIVIDA_ITEM SET "
                        + " VL_PRINCIPAL = VL_PRINCIPAL_ORIGEM, "
                        + " VL_CORRECAO = VL_CORRECAO_ORIGEM , "
                        + " VL_JUROS = VL_JUROS_ORIGEM, "
                        + " VL_MULTA = VL_MULTA_ORIGEM, "
                        + " VL_TOTAL = VL_TOTAL_ORIGEM "
                        + " WHERE ID_DIVIDA = " + qry.getString("ID_DIVIDA");

                Statement qry3 = c.createStatement();
                qry3.executeUpdate(sql_atualizacao);
                qry3.close();

            }

            // Progress counts each archived item, whatever the plan form.
            if (botao_parc_clicado == false) {
                atual++;
                DlgCancelarParcelamentos.atualizaMenu(total, atual);
            }

        } // Fim while
        qry.getStatement().close();

        // Forma 3: registra como pago, proporcionalmente, o valor já quitado
        if (formaParc(id_parcelamento) == 3) {
            // prop stays 0 when the query returns no row, which skips both updates.
            double prop = 0;
            // prop is the fraction already paid: the VL_TOTAL sum minus vl_restante, divided by
            // that sum. For example, a total of 1000 with 250 remaining gives 750 / 1000 = 0.75.
            String sql_prop
                    = "SELECT SUM(VL_TOTAL) AS VL_TOTAL, SUM(VL_TOTAL) - "
                    + +vl_restante + " AS VL_RESTANTE FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO IN ( "
                    + id_parcelamento + ") " + pessoa;
            ResultSet rs_prop = c.createStatement().executeQuery(sql_prop);
            if (rs_prop.next()) {
                prop = rs_prop.getDouble("VL_RESTANTE")
                        / rs_prop.getDouble("VL_TOTAL");
            }
            rs_prop.getStatement().close();

            // Only a positive share is applied. A remaining amount at or above the total gives
            // zero or less, and a null sum read as 0 gives 0/0 = NaN, which also fails this test.
            if (prop > 0) {
                // Moves the prop share of principal, correction, interest and fine into the PAGO
                // columns and reduces correction, interest and fine by that share.
                String sql_atualizacao
                        = " UPDATE DIVIDA_ITEM SET "
                        + " VL_PRINCIPAL_PAGO = VL_PRINCIPAL * (" + prop + "), "
                        + " VL_CORRECAO = VL_CORRECAO - (VL_CORRECAO * (" + prop + ")), "
                        + " VL_JUROS = VL_JUROS - (VL_JUROS * (" + prop + ")), "
                        + " VL_MULTA = VL_MULTA - (VL_MULTA * (" + prop + ")), "
                        + " VL_CORRECAO_PAGO = VL_CORRECAO * (" + prop + "), "
                        + " VL_JUROS_PAGO = VL_JUROS * (" + prop + "), "
                        + " VL_MULTA_PAGO = VL_MULTA * (" + prop + ") "
                        + " WHERE ID_PARCELAMENTO IN ( " + id_parcelamento + ") " + pessoa;

                Statement qry_prop = c.createStatement();
                qry_prop.executeUpdate(sql_atualizacao);
                qry_prop.close();

                // A separate statement, so VL_PAGO is summed from the PAGO values that the update
                // above has already written.
                String sql_atualizacao1
                        = " UPDATE DIVIDA_ITEM SET "
                        + " VL_PAGO = (VL_PRINCIPAL_PAGO + VL_JUROS_PAGO + VL_MULTA_PAGO + VL_CORRECAO_PAGO)"
                        + " WHERE ID_PARCELAMENTO IN ( " + id_parcelamento + ") " + pessoa;

                Statement qry_ = c.createStatement();
                qry_.executeUpdate(sql_atualizacao1);
                qry_.close();
            }

        }

        if (botao_parc_clicado == false) {
            DlgCancelarParcelamentos.tempoFim();
        }

    }

    /**
     * Runs the whole cancellation for the confirm button. It checks the input and asks for
     * confirmation, then runs gerandoCancelamento and corrigirValoresDivida in that order, then
     * flags the plan rows cancelled with today's date and the typed reason. Any SQLException stops
     * the sequence and is passed up to jButton1ActionPerformed.
     */
    public void cancelamento() throws SQLException {

        String sql;
        PreparedStatement qry;
        String pessoa = " AND ID_PESSOA = " + id_pessoa;

        if (!permiteCancelar()) {
            return;
        }

        if (!Util.confirmado("Confirma o cancelamento?")) {
            return;
        }

        // Without a person filter, every listed plan is flagged, not only this person's rows.
        if (botao_parc_clicado == false) {
            pessoa = "";
        }

        gerandoCancelamento();

        corrigirValoresDivida();

        // The reason is bound as parameter 1; the date and the id list are joined into the SQL
        // text.
        sql = " UPDATE DIVIDA_PARCELAMENTO SET "
                + " CANCELADO_PARCELAMENTO = 1 , "
                + " DT_CANCELAMENTO = " + Util.parseSqlDate(Util.hoje()) + ", "
                + " MOTIVO_CANC = ? "
                + " WHERE ID_PARCELAMENTO IN ( " + id_parcelamento + ")" + pessoa;
        qry = c.prepareStatement(sql);
        qry.setString(1, txtMotivoCanc.getText());
        qry.executeUpdate();
        qry.close();

        // The reason is cleared and cancelado is set before the dialog closes, so the caller sees
        // the outcome.
        txtMotivoCanc.setText("");
        cancelado = true;
        Util.mensagemInformacao("Parcelamento(s) cancelado(s) com sucesso !");
        fechar();
    }

    /**
     * Returns the first column of the first row of the given count query, or 0 when the query
     * returns no row.
     */
    public int getQtdRecord(String sql) throws SQLException {
        int numReg = 0;
        ResultSet rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
            numReg = rs.getInt(1);
        }
        rs.getStatement().close();

        return numReg;
    }

    /**
     * Disposes the dialog; both the Cancelar button and the window close event come here.
     */
    private void fechar() {
        this.remove(this);
        this.dispose();
    }

    /**
     * Builds the form with GroupLayout: a reason text area of 5 rows and 20 columns, then a
     * separator, then the Confirmar and Cancelar buttons.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtMotivoCanc = new javax.swing.JTextArea();
        jLabel2 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();

        // Closing the window also runs formWindowClosing, which calls fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton1.setText("Confirmar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton2.setText("Cancelar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        txtMotivoCanc.setColumns(20);
        txtMotivoCanc.setRows(5);
        jScrollPane1.setViewportView(txtMotivoCanc);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Motivo do cancelamento:");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jLabel2)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jButton1)
                                .addComponent(jButton2))
                        .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * On any SQLException from the cancellation, rollback is called on c and its own failure is
     * ignored, then an error message is shown. A rollback only takes effect when c is not in
     * auto-commit mode.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            cancelamento();
        } catch (SQLException ex) {
            try {
                c.rollback();
            } catch (SQLException ex1) {
            }

            Util.erro("Falha ao efetuar cancelamento.", ex);
        }
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {

        fechar();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {

        fechar();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTextArea txtMotivoCanc;
}
