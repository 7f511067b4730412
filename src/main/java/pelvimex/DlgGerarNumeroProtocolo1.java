/*
 * Runs a Swing dialog that picks debtors' unpaid debts, or unpaid parcels of their instalment
 * plans, and records them as petitions in DIVIDA_PETICAO, certidões in DIVIDA_CERTIDAO and
 * certidão items in DIVIDA_CERTIDAO_ITEM. Each source item is then stamped with the new petition
 * id, and a PDF can be saved per petition. The Gerar button or F6 calls ok(), which validates the
 * form in permitirGerar(), copies the form into fields (the name filter nome, the exercise ranges,
 * the minimum vl, the chosen tributo) and then runs gerarPeticaoDividasAbertas or
 * gerarPeticaoDividasParceladas. Both list candidates through acesso queries and add up each
 * person's or plan's amount. They write only when that amount reaches vl, taking each new id as
 * the table's MAX plus one through the connection c and committing each insert or update on its
 * own.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import pelvimex.calculo.Calculo;
import pelvimex.relatorios.RptCertidaoDividaAtiva2;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The protected hooks eventoF5, eventoF6 and eventoF9 are overridden at the end of the class to
 * close the dialog, run the generation and open the debtor search. The generated component fields
 * are declared in the block at the bottom and created in initComponents.
 */
public class DlgGerarNumeroProtocolo1 extends HotkeyDialog
{
    /**
     * Database access object. It is used for the listing queries (newQuery), for the combo fill
     * and for the report. It also supplies the connection handed to the debtor search, and gives
     * Calculo a fresh connection per parcel.
     */
    private Acesso acesso;
    /**
     * SQL fragment appended to the WHERE clause of every listing query. It is built in ok() from
     * the name options: an empty string means no name filter.
     */
    private String nome,  tributo;
    /**
     * id_peticao is the petition currently being written and is passed on to certidões, items,
     * stamping updates and the PDF. n_execucao holds the execution number placed in each petition
     * row and in its "n/exercício" protocol text.
     */
    private Integer id_peticao, n_execucao = 0;
    /**
     * Both are loaded from MAX of their table just before a batch of inserts and incremented once
     * per inserted row, so each row gets the next free number.
     */
    private Integer id_certidao, id_certidao_item;
    /**
     * Person being processed by the current loop iteration. It is also passed to salvarRelatorio
     * so the saved PDF is tied to that person.
     */
    private Integer id_pessoa;
    /**
     * Progress window created at the start of each generation method. ok() disposes it after the
     * method returns.
     */
    private DlgProgresso progress;
    private String exercicio = "";
    /**
     * Minimum amount, parsed in ok() from txtVl_total, that a person's or plan's total must reach
     * (greater than or equal) before a petition is written.
     */
    private double vl = 0;
    private Integer id_parcelamento, id_divida, peticao;
    /**
     * Owner frame for the progress windows, kept from the constructor.
     */
    private Frame parente;
    /**
     * ID_TIPO of the tributo chosen in cmbTipoDivida. It starts at -1 and keeps its last value
     * when the combo has no selection. Debt and parcel rows are split into "this tributo" and
     * "other tributos" by comparing with it.
     */
    private Integer  id_tipo_pesquisa = -1;
    /**
     * Year bounds read in ok(): the Maior pair is the main range, applied to the chosen tributo,
     * and the other pair is the range for the other tributos. A blank field leaves 0 on the first
     * run. buscaInicial and buscaFinal hold the union of both ranges used by the first open-debt
     * query.
     */
    private int ExercInicialMaior = 0, ExercFinalMaior = 0, ExercInicial = 0, ExercFinal = 0, buscaInicial, buscaFinal;
    /**
     * Per-person and per-debt flags of gerarPeticaoDividasAbertas. dividaBaseTributo and
     * dividaBaseOutrosTributos are set once a debt falls in its range, and dividasIntervalo marks
     * the debt being checked as inside a range. executarPeriodosDiferentes is a snapshot of the
     * checkbox taken in ok().
     */
    private boolean dividaBaseTributo, dividaBaseOutrosTributos, executarPeriodosDiferentes, dividasIntervalo;
    /**
     * Transaction connection from acesso.novaTransacao(). MAX lookups, certidão reads, inserts and
     * updates go through it, and each write is committed or rolled back individually.
     */
    private Connection c;

    /**
     * Builds no components and opens no connection; only the constructor that takes an Acesso does
     * that.
     */
    public DlgGerarNumeroProtocolo1(Frame parent, boolean modal)
    {
        super(parent,modal);
    }
    
    public DlgGerarNumeroProtocolo1(Frame parent, Acesso acesso)
    {
        super(parent, false);
        // Components must exist before anything below touches panels, fields or the combo.
        initComponents();
        
        centralizar();
        // The connection is opened once per dialog and shared by both generation methods across
        // runs.
        c = acesso.novaTransacao();
        this.acesso = acesso;
        PanelCampoNome.setVisible(true);
        // The tributo combo and the "Outros Tributos" range stay hidden until
        // ckExecutarPeriodosDiferentes is checked; its handler shows them.
        pnlCmbTributo.setVisible(false);
        pnlExercicioTributos.setVisible(false);
        parente = parent;
        // Filled after initComponents because it adds items to cmbTipoDivida.
        preencherComboDividaTipo();
    }
    
    /**
     * Only disposes the window; it is called from the Fechar button and from F5.
     */
    private void fechar()
    {
         dispose();
    }
    
    /**
     * Checks the form in a fixed order; the first failing rule shows an alert and returns false,
     * so ok() does nothing. On true the fields that the generation relies on are filled: a person
     * mode, the main year range, the minimum value, the petition date and a debt kind.
     */
    private boolean permitirGerar()
    {
        // cbDevedor and cbPorDevedor are in buttonGroup1, so at most one is selected; neither is
        // selected when the dialog opens.
        if (!cbDevedor.isSelected() && !cbPorDevedor.isSelected())
        {
            Util.mensagemAlerta("Selecione uma opção !!");
            return false;
        }
        // A single debtor needs a name in txtBusca, filled by hand or by the F9 search.
        if (cbDevedor.isSelected() && !cbPorDevedor.isSelected())
        {
            if(txtBusca.getText().isEmpty())
            {
                Util.mensagemAlerta("Selecione uma pessoa no campo Devedor !");
                return false;
            }
        }
        
        if (cbPorDevedor.isSelected())
        {
            // In the grouped mode both ends of the name range must be filled, even though the
            // range is applied only when ckIntervaloNome is checked.
            if (txtNomeInicial.getText().length() == 0 || txtNomeFinal.getText().length() == 0)
            {
                Util.mensagemAlerta("Selecione o intervalo de nome !");
                return false;
            }
        }
        // The tributo is required only when different periods are used, because only then are rows
        // split by id_tipo_pesquisa.
        if(ckExecutarPeriodosDiferentes.isSelected() && cmbTipoDivida.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Selecione o Tributo !");
            return false;
        }
        // The main range is required in every mode: ok() turns it into ExercInicialMaior and
        // ExercFinalMaior, and the parcel queries put its text straight into date literals.
        if (txtExerInicialMaior.getText().trim().length() == 0 || txtExerFinalMaior.getText().trim().length() == 0)
        {
            Util.mensagemAlerta("Preencha a data do Exercício corretamente !");
            return false;
        }
        
        // The other-tributos range is required only with different periods; otherwise its fields
        // may stay blank and their values stay 0.
        if(ckExecutarPeriodosDiferentes.isSelected())
        {
            if(txtExerInicial.getText().trim().length() == 0 || txtExerFinal.getText().trim().length() == 0)
            {
                Util.mensagemAlerta("Preencha a data do exercício corretamente dos outros tributos !");
                return false;
            }
        }

        // The remaining checks form one else-if chain, so only the first missing item of value,
        // date and debt kind is reported.
        if (txtVl_total.getText().length() == 0)
        {
            Util.mensagemAlerta("Preencha o campo valor mínimo !");
            return false;
        }
        else if (Util.desmascarar("/ ", txtdataPeticao.getText()).length() == 0)
        {
            // The date check strips the characters "/" and space with Util.desmascarar before
            // testing the length, so the mask placeholders alone count as empty.
            Util.mensagemAlerta("Campo Data está vazio!");
            return false;
        }
        
        else if (!ckDividasAberto.isSelected() && !ckDividasParceladas.isSelected())
        {
            // ckDividasAberto and ckDividasParceladas are in buttonGroup2, so this asks for
            // exactly one of them.
            Util.mensagemAlerta("Selecione uma das opções, Dividas abertas ou Dividas Parceladas");
            return false;
        }
        
        return true;
    }
    
    /**
     * Opens the debtor search. The filter " D.CANCELADO_DIVIDA=0" is passed to
     * DlgBuscaPessoaDivida, and the callback writes the chosen person's name into txtBusca. With
     * an empty field the search window is shown for browsing; otherwise buscar runs directly with
     * the typed text and the argument 2.
     */
    protected void eventoF9()
    {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(
                acesso.getConexao(), new DlgBuscaPessoaDivida.Callback()
        {
            public void acao(DlgBuscaPessoaDivida.Pessoa p)
            {
                // The field is cleared first, so a callback with no person leaves it empty rather
                // than holding the old text.
                txtBusca.setText("");
                if (p != null)
                {
                    txtBusca.setText(p.getNome());
                    
                }
            }
        }, " D.CANCELADO_DIVIDA=0", "Busca de Devedores");
        
        // This local nome shadows the field nome and only decides between showing the dialog and
        // searching at once.
        String nome = txtBusca.getText().trim();
        
        if (nome.length() == 0)
        {
            dlg.setVisible(true);
        }
        else
        {
            dlg.buscar(nome, 2);
        }
    }
    
    /**
     * Turns the form into fields and runs one generation. The name filter, tributo, years and
     * minimum are copied before the generation method starts, because those methods read the
     * fields, not the widgets, for most of their filters.
     */
    private void ok()
    {
        // Nothing is read or written when validation fails.
        if (!permitirGerar()) return;
        
        // In the single-debtor mode the filter is a LIKE on the quoted name with no wildcard
        // added, so the pattern is exactly the text in txtBusca.
        if(cbDevedor.isSelected())
            nome = " AND P.NOME LIKE " + Util.quotarStr(txtBusca.getText());
        else if(cbPorDevedor.isSelected())
        {
            // In the grouped mode the range is used only when ckIntervaloNome is checked; typing
            // in either name field checks it through the key handlers.
            if(ckIntervaloNome.isSelected())
            {
                if(txtNomeInicial.getText().trim().length() != 0 && txtNomeFinal.getText().trim().length() != 0)
                {
                    // Example with "A" and "C": BETWEEN 'A%' AND 'C%' under code-point ordering
                    // keeps "ANA" and "BRUNO" but not "CARLOS", because 'A' sorts after '%' and so
                    // "CARLOS" is above 'C%'. The added OR P.NOME LIKE 'C%' brings in the names
                    // that start with the final text.
                    nome = " AND (P.NOME BETWEEN " + Util.quotarStr(txtNomeInicial.getText()+"%") +" AND " + 
                    Util.quotarStr(txtNomeFinal.getText()+"%") + " OR P.NOME LIKE " + Util.quotarStr(txtNomeFinal.getText()+"%") + " )";
                }
                // Covers a range with only the start filled: every name beginning with that text.
                if(txtNomeInicial.getText().trim().length() != 0 && txtNomeFinal.getText().trim().length() == 0)
                {
                    nome = " AND P.NOME LIKE " + Util.quotarStr(txtNomeInicial.getText()+"%");
                }
            }
            else
                nome = "";
        }
        // Without a selection id_tipo_pesquisa keeps its previous value, -1 on the first run,
        // which no ID_TIPO in the "this tributo" checks is expected to equal.
        if (cmbTipoDivida.getSelectedIndex() != -1)
        {
            // The combo items are the Valor objects built in preencherComboDividaTipo, whose value
            // is the ID_TIPO read there.
            id_tipo_pesquisa = (Integer)ModeloCadastro.extrairValorItemSelecionadoCombo(cmbTipoDivida).getValor();
        }
        // The year fields use the "####" mask. A blank field leaves the value from an earlier run,
        // or 0 on the first run, which matters for the range union in gerarPeticaoDividasAbertas.
        if (txtExerInicialMaior.getText().trim().length() != 0)
        {
            ExercInicialMaior = new Integer(txtExerInicialMaior.getText());
        }
        if (txtExerFinalMaior.getText().trim().length() != 0)
        {
            ExercFinalMaior = new Integer(txtExerFinalMaior.getText());
        }
        if (txtExerInicial.getText().trim().length() != 0)
        {
            ExercInicial = new Integer(txtExerInicial.getText());
        }
        if (txtExerFinal.getText().trim().length() != 0)
        {
            ExercFinal = new Integer(txtExerFinal.getText());
        }
        // Read once here and compared against each person's or plan's total in both generation
        // methods.
        vl = Util.parseBrStrToDouble(txtVl_total.getText());
        
        // Snapshot used by gerarPeticaoDividasAbertas to pick between the per-tributo rules and
        // the single-range rules.
        executarPeriodosDiferentes = ckExecutarPeriodosDiferentes.isSelected();
        
        // Open debts and parcelled debts are exclusive radio buttons, so normally only one of the
        // two blocks runs.
        if (ckDividasAberto.isSelected())
        {
            // Errors inside the method are shown there and the method returns normally, so
            // execution continues here.
            gerarPeticaoDividasAbertas();
            // progress is still null when the first run failed before opening it.
            if (progress != null)
                progress.dispose();
        }
        if (ckDividasParceladas.isSelected())
        {
            // Writes through the same connection c and the same id sequences as the open-debt
            // path.
            gerarPeticaoDividasParceladas();
            progress.dispose();
        }
        // Shown after the chosen generation method returns; those methods report their own errors
        // in separate messages.
        Util.mensagemInformacao("Petições e Certidões foram geradas com sucesso!");
    }
    
    /**
     * Loads DIVIDA_TIPO into cmbTipoDivida ordered by description: each item is a Valor whose
     * alias is the description shown and whose value is ID_TIPO, later read back by ok().
     */
    private void preencherComboDividaTipo()
    {
        try
        {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            // Uses acesso, not the transaction connection c.
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            
            while (qry.next())
            {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                
                cmbTipoDivida.addItem(v);
            }
            
            // No tributo is preselected, so permitirGerar can detect a missing choice with index
            // -1.
            cmbTipoDivida.setSelectedIndex(-1);
        }
        catch (Exception e)
        {
            // A failure leaves the combo empty or partly filled and is only printed.
            e.printStackTrace();
        }
    }
    
    /**
     * Writes one or more petitions per person whose open, unstamped debts in the chosen years
     * reach vl. For each person it walks the debts in exercício order and collects their ids into
     * a comma list while keeping a running total. If the total reaches vl it inserts the petition,
     * then per debt a certidão, the stamping update and one certidão item per remaining item, and
     * finally the optional PDF.
     */
    public void gerarPeticaoDividasAbertas()
    {
        // Running total and id list of the current person; both are reset after each person.
        double total_geral = 0;
        String dividas = "";
        try
        {
            //Pegar a data da Petição, e pegar somente o ano para fazer a pesquisa do número da execução.
            String exer = txtdataPeticao.getText().substring(6, 10);
            //Pesquisa do numero da execução, para gravar na tabela de dividas petição. 
            String verificaExecucao = "SELECT MAX(N_EXECUCAO) AS EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = " +
                    Util.quotarStr(exer);
            // MAX of an empty year is NULL, which getInt reads as 0, so the counter starts at
            // 500000 and the first petition, incremented before its insert, gets 500001. Otherwise
            // numbering continues from the stored MAX. It is read once per run and advanced in
            // memory.
            ResultSet rsEx = c.createStatement().executeQuery(verificaExecucao);
            if (rsEx.next()) //Condição para verificar se é o primeiro acesso para visualizar a execução.
            {
                if (rsEx.getInt("EXECUCAO") == 0)
                {
                    n_execucao = 500000;
                }
                else
                {
                    n_execucao = rsEx.getInt("EXECUCAO");
                }
            }
            rsEx.close();
            //Iniciando a barra de progresso
            progress = new DlgProgresso(parente);
            progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Abertas. Aguarde...");
            progress.setMinProgress(0);
            progress.setVisible(true);
            progress.paint(progress.getGraphics());
            //Monta o intervalo de busca: menor exercício inicial e maior exercício final.
            if (ExercInicialMaior < ExercInicial)
            {
                buscaInicial = ExercInicialMaior;
            }
            else
            {
                buscaInicial = ExercInicial;
            }
            if (ExercFinalMaior > ExercFinal)
            {
                buscaFinal = ExercFinalMaior;
            }
            else
            {
                buscaFinal = ExercFinal;
            }
            //Query geral de pesquisa de dividas, sem considerar execuções de tributos baseados.
            String sqlGeral =
                    " SELECT DISTINCT D.id_pessoa,COALESCE(P.NOME,'')AS NOME, D.PARCELADO, D.quitado,D.cancelado_divida, DI.id_peticao,SUM(DI.vl_total) AS VL_TOTAL   \n" +
                    " FROM divida D  \n" +
                    " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                    " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n" +
                    " WHERE D.QUITADO = 0  \n" +
                    " AND DI.ID_PETICAO IS NULL  \n" +
                    " AND D.CANCELADO_DIVIDA = 0 \n" +
                    " AND DI.CANCELADO_DIVIDA = 0 \n" +
                    " AND D.PARCELADO = 0 \n" +
                    " AND DI.PARCELADO = 0 \n" +
                    " AND DI.ID_PARCELAMENTO IS NULL  \n" +
                    " AND D.STATUS_EXECUCAO = 1 \n" +
                    " AND D.ID_EXERCICIO BETWEEN " + buscaInicial +
                    " AND " + buscaFinal + "\n" + nome +
                    "\n AND P.NOME<>''\n"
                    + " GROUP BY D.id_pessoa, D.PARCELADO, D.quitado,D.cancelado_divida, DI.id_peticao,P.NOME  \n" +
                    " ORDER BY COALESCE(P.NOME,'') ";
            // One row per person with at least one open, unstamped, unparcelled debt in execution
            // status 1 in the union of years, ordered by name. The row count sets the progress
            // maximum, and only ID_PESSOA is read from each row.
            EddyDataSource.Query geral = acesso.newQuery(sqlGeral);
            progress.setMaxProgress(geral.getRowCount());
            // The progress bar advances once per person whether or not a petition is written.
            while (geral.next())
            {
                progress.setProgress(progress.getProgress() + 1);
                id_pessoa = geral.getInt("ID_PESSOA");
                // Both "range reached" flags start false for every person, so one person's debts
                // never qualify another's.
                dividaBaseOutrosTributos = false;
                dividaBaseTributo = false;
                //Verificar se o usuario configurou o tributo, para realizar esse tipo de busca específico
                //para cada tributo.
                if (executarPeriodosDiferentes)
                {
                    // Lists the person's candidate debts one row per debt, in exercício order.
                    // This query has no year filter, so the year rules are applied in Java. The
                    // ascending order matters because the running total decides whether later
                    // debts are still added.
                    String verif_dividas =
                            "SELECT P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,SUM(DI.vl_total) AS VL_TOTAL,\n" +
                            " D.cancelado_divida,  D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n" +
                            " FROM divida D  \n" +
                            " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n" +
                            " WHERE D.QUITADO = 0  \n" +
                            " AND DI.ID_PETICAO IS NULL  \n" +
                            " AND D.CANCELADO_DIVIDA = 0 \n" +
                            " AND DI.CANCELADO_DIVIDA = 0 \n" +
                            " AND D.PARCELADO = 0 \n" +
                            " AND DI.PARCELADO = 0 \n" +
                            " AND DI.ID_PARCELAMENTO IS NULL  \n" +
                            " AND D.STATUS_EXECUCAO = 1  \n" +
                            " AND D.ID_PESSOA  = " + id_pessoa +
                            "\n GROUP BY P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,D.cancelado_divida, \n" +
                            " D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n" +
                            " ORDER BY D.ID_EXERCICIO";


                    EddyDataSource.Query verif = acesso.newQuery(verif_dividas);
                    while (verif.next())
                    {
                        String id_divida = verif.getString("ID_DIVIDA");
                        int id_tipo = verif.getInt("ID_TIPO");
                        int exercicio = verif.getInt("ID_EXERCICIO");
                        double vl_total = verif.getDouble("VL_TOTAL");
                        // Marks the current debt as inside its own range; reset for every debt.
                        dividasIntervalo = false;
                        //Verificar se o usuario deseja buscar o valor de outros exercicios postetiores das dividas abaixo do valor minimo
                        if (ckExercicioPosteriores.isSelected())
                        {
                            // A debt of the chosen tributo in the main range, or of another
                            // tributo in the other range, sets that group's flag and marks itself
                            // as in range.
                            if ((exercicio >= ExercInicialMaior && exercicio <= ExercFinalMaior) && (id_tipo == id_tipo_pesquisa))
                            {
                                dividaBaseTributo = true;
                                dividasIntervalo = true;
                            }
                            else
                            {
                                if ((exercicio >= ExercInicial && exercicio <= ExercFinal) && (id_tipo != id_tipo_pesquisa))
                                {
                                    dividaBaseOutrosTributos = true;
                                    dividasIntervalo = true;
                                }
                            }
                            // Example, tributo T with main range 2010 to 2012, vl 100 and
                            // Global.id_exercicio 2015: T debts 2011 = 40 (in range, total 40),
                            // 2013 = 30 (flag set, 40 < 100, total 70), 2014 = 50 (70 < 100, total
                            // 120) and 2015 = 20 (120 ≥ 100 and not in range, skipped). A debt
                            // before the range start is never added.
                            if (((id_tipo == id_tipo_pesquisa && exercicio >= ExercInicialMaior && exercicio <= Global.id_exercicio && dividaBaseTributo) ||
                                    (id_tipo != id_tipo_pesquisa && exercicio >= ExercInicial && exercicio <= Global.id_exercicio && dividaBaseOutrosTributos)) &&
                                    (total_geral < vl || dividasIntervalo))
                            {
                                total_geral += vl_total;
                                dividas += id_divida + ",";
                            }
                        }
                        else
                        {
                            // Without the posterior option only debts inside their own group's
                            // range count, whatever the running total.
                            if ((id_tipo == id_tipo_pesquisa && exercicio >= ExercInicialMaior && exercicio <= ExercFinalMaior) ||
                                    (id_tipo != id_tipo_pesquisa && exercicio >= ExercInicial && exercicio <= ExercFinal))
                            {
                                total_geral += vl_total;
                                dividas += id_divida + ",";
                            }
                        }
                    }
                }
                else
                {
                    // Same per-person debt list as above; here the tributo is ignored and only the
                    // main range applies.
                    String verif_dividas =
                            "SELECT P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,SUM(DI.vl_total) AS VL_TOTAL,\n" +
                            " D.cancelado_divida,  D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n" +
                            " FROM divida D  \n" +
                            " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n" +
                            " WHERE D.QUITADO = 0  \n" +
                            " AND DI.ID_PETICAO IS NULL  \n" +
                            " AND D.CANCELADO_DIVIDA = 0 \n" +
                            " AND DI.CANCELADO_DIVIDA = 0 \n" +
                            " AND D.PARCELADO = 0 \n" +
                            " AND DI.PARCELADO = 0 \n" +
                            " AND DI.ID_PARCELAMENTO IS NULL  \n" +
                            " AND D.STATUS_EXECUCAO = 1  \n" +
                            " AND D.ID_PESSOA  = " + id_pessoa +
                            "\n GROUP BY P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.ID_DIVIDA,D.ID_EXERCICIO,D.ID_TIPO,D.cancelado_divida, \n" +
                            " D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao   \n" +
                            " ORDER BY D.ID_EXERCICIO";



                    // Read through acesso like the listing, while the writes below go through c.
                    EddyDataSource.Query verif = acesso.newQuery(verif_dividas);
                    while (verif.next())
                    {
                        String id_divida = verif.getString("ID_DIVIDA");
                        int id_tipo = verif.getInt("ID_TIPO");
                        int exercicio = verif.getInt("ID_EXERCICIO");
                        double vl_total = verif.getDouble("VL_TOTAL");
                        dividasIntervalo = false;
                        //Verificar se o usuario deseja buscar o valor de outros exercicios postetiores das dividas abaixo do valor minimo
                        if (ckExercicioPosteriores.isSelected())
                        {
                            // Any debt inside the main range sets the flag, regardless of ID_TIPO.
                            if (exercicio >= ExercInicialMaior && exercicio <= ExercFinalMaior)
                            {
                                dividaBaseTributo = true;
                                dividasIntervalo = true;
                            }

                            // After the first in-range debt, later debts up to Global.id_exercicio
                            // are added while the total is below vl; in-range debts are added
                            // unconditionally.
                            if ((exercicio >= ExercInicialMaior && exercicio <= Global.id_exercicio && dividaBaseTributo) &&
                                    (total_geral < vl || dividasIntervalo))
                            {
                                total_geral += vl_total;
                                dividas += id_divida + ",";
                            }
                        }
                        else
                        {
                            // Only debts inside the main range are collected.
                            if ((exercicio >= ExercInicialMaior && exercicio <= ExercFinalMaior))
                            {
                                total_geral += vl_total;
                                dividas += id_divida + ",";
                            }
                        }
                    }
                }
                //Verificar a string das divida para ser salva no banco, deve ser removida a ultima virgula
                if (!dividas.equals(""))
                {
                    // Drops the trailing comma, e.g. "12,15," becomes "12,15", so the list can go
                    // into IN (...).
                    dividas = dividas.substring(0, dividas.length() - 1);
                }
                //verificar se o valor das dividas são suficientas para gerar o documento, ou seja passou do limite
                if (total_geral >= vl && dividas.length() > 0)
                {
                    //Pesquisa do número da ultima petição para geração da próxima.
                    String countId_peticao =
                            "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";
                    // Reached only when some debt was chosen and the person's total is at least
                    // vl; equal counts as reached. Example with vl 100: debts of 60 and 50 give
                    // 110 and produce a petition, while 60 alone does not. The id is read once
                    // per person, and the loop below increments it before each insert, so the
                    // first petition gets MAX + 1. An empty table gives 0, so the first id is 1.
                    ResultSet max = c.createStatement().executeQuery(countId_peticao);
                    // MAX over the whole table gives one row even when it is empty, so next() is
                    // expected to find a row here.
                    max.next();
                    id_peticao = max.getInt("PETICAO");//armazenando o id da peticao //
                    //Pesquisa das dividas para gravar os dados na petição
                    String sql_Dividas =
                            "SELECT P.NOME, D.id_pessoa, SUM(DI.vl_total) AS VL_TOTAL, D.parcelado,\n" +
                            " DI.ID_PARCELAMENTO,CAST(EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS INTEGER) AS ANO  \n" +
                            " FROM divida D \n" +
                            " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
                            " WHERE D.ID_DIVIDA IN (" + dividas + ")\n" +
                            " AND DI.ID_PETICAO IS NULL \n" +
                            " AND DI.CANCELADO_DIVIDA = 0 \n" +
                            " AND DI.PARCELADO = 0 \n" +
                            " GROUP BY P.NOME, D.id_pessoa,D.parcelado,DI.ID_PARCELAMENTO ";
                    // The listed debts are grouped by person, D.parcelado and DI.ID_PARCELAMENTO,
                    // and each resulting row becomes its own petition with that row's VL_TOTAL.
                    // Certidões for the same debt list are then written under the petition just
                    // created.
                    EddyDataSource.Query rs = acesso.newQuery(sql_Dividas);
                    while (rs.next())
                    {
                        //Gravação da Petição
                        id_peticao++;//Incrementando o id da petição.
                        n_execucao++; //Incrementando o numero de execução.
                        // A zero ID_PARCELAMENTO puts Java null into the concatenation, which is
                        // written as the SQL keyword null. execucao_protocolo joins the execution
                        // number and Global.id_exercicio, e.g. 500001 and 2024 give "500001/2024",
                        // while exercicio_execucao holds the petition year.
                        String insertDividaPeticao =
                                "INSERT INTO divida_peticao(  id_peticao, dt_peticao, vl_total, divida_parcelada, n_execucao, execucao_protocolo,  dt_execucao, id_parcelamento, exercicio_execucao, id_pessoa )  VALUES (" +
                                id_peticao + "," +
                                Util.quotarStr(txtdataPeticao.getText()) + "," +
                                rs.getDouble("VL_TOTAL") + "," +
                                rs.getInt("PARCELADO") + "," +
                                Util.quotarStr(n_execucao) + "," +
                                Util.quotarStr(n_execucao + "/" + Global.id_exercicio) + "," +
                                Util.quotarStr(txtdataPeticao.getText()) + "," +
                                (rs.getInt("ID_PARCELAMENTO") == 0 ? null : rs.getInt("ID_PARCELAMENTO")) + "," +
                                Util.quotarStr(exer) + "," +
                                rs.getInt("ID_PESSOA") + ")";

                        //Gravando os dados na tabela de dividas petição.
                        try
                        {
                            // Committed immediately, so the petition exists even if later certidão
                            // writes fail. On failure the rollback undoes only this insert, and
                            // break leaves the row loop of this person; the next person is still
                            // processed.
                            Statement qry = c.createStatement();
                            qry.executeUpdate(insertDividaPeticao);
                            c.commit();
                            qry.close();
                        }
                        catch (Exception e)
                        {
                            c.rollback();
                            e.printStackTrace();
                            Util.mensagemErro(e.toString());
                            break;
                        }
                        //Gravação da Certidão
                        String sqlcountCertidao =
                                "SELECT MAX(ID_CERTIDAO) AS CERTIDAO  FROM DIVIDA_CERTIDAO";
                        // The certidão counter is read once per petition and then incremented per
                        // debt.
                        ResultSet max2 = c.createStatement().executeQuery(sqlcountCertidao);
                        max2.next();
                        id_certidao = max2.getInt("CERTIDAO");//Pegando o id da certidão para atualiza-la a cada novo insert.
                        // One certidão per debt in the list, in exercício order, summing only
                        // items that are not stamped yet, not cancelled and not parcelled.
                        String sqlDivida2 =
                                "SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo,\n" +
                                " D.quitado, D.dt_divida, D.dt_prescricao, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, \n" +
                                " SUM(DI.VL_CORRECAO)AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA, SUM(DI.VL_JUROS)AS VL_JUROS,\n" +
                                " SUM(DI.VL_TOTAL) AS VL_TOTAL,D.parcelado, D.cancelado_divida, D.dt_cancelamento,  D.motivo_canc,\n" +
                                " D.qtd_parcelas, D.dt_livro, D.inscricao, D.dt_correcao, DI.id_peticao, D.id_cadastro, \n" +
                                " DI.ID_PARCELAMENTO \n" +
                                " FROM divida D  \n" +
                                " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                                " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
                                " WHERE D.ID_DIVIDA IN (" + dividas + ")\n" +
                                " AND DI.ID_PETICAO IS NULL \n" +
                                " AND DI.CANCELADO_DIVIDA = 0 \n" +
                                " AND DI.PARCELADO = 0 \n" +
                                " GROUP BY P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, D.quitado, D.dt_divida, \n" +
                                " D.dt_prescricao, D.vl_total, D.parcelado, D.cancelado_divida, D.dt_cancelamento,  D.motivo_canc, \n" +
                                " D.qtd_parcelas, D.dt_livro, D.inscricao, D.dt_correcao, DI.id_peticao, D.id_cadastro, DI.ID_PARCELAMENTO \n" +
                                " ORDER BY ID_EXERCICIO";

                        // Read through c, in exercício order; each row is one debt, giving one
                        // certidão.
                        ResultSet rs2 = c.createStatement().executeQuery(sqlDivida2);
                        while (rs2.next())
                        {
                            // Incremented before the insert, so the first certidão of this
                            // petition gets MAX + 1, or 1 on an empty table.
                            id_certidao++;
                            //incrementando o número da certidão a cada nova dívida
                            String insertDividaCertidao = "INSERT INTO divida_certidao("
                                    + "  id_certidao, id_divida, id_peticao, dt_certidao, "
                                    + "qtd_parcelas, vl_principal, vl_correcao, vl_multa, "
                                    + "vl_juros, id_parcelamento, vl_total, id_pessoa)"
                                    + "  VALUES ("
                                    + id_certidao + ","
                                    + rs2.getInt("ID_DIVIDA") + ","
                                    + id_peticao + ","
                                    + Util.quotarStr(txtdataPeticao.getText()) + ","
                                    + rs2.getInt("QTD_PARCELAS") + ","
                                    + rs2.getDouble("VL_PRINCIPAL") + ","
                                    + rs2.getDouble("VL_CORRECAO") + ","
                                    + rs2.getDouble("VL_MULTA") + ","
                                    + rs2.getDouble("VL_JUROS") + ","
                                    + rs2.getInt("ID_PARCELAMENTO") + ","
                                    + rs2.getDouble("VL_TOTAL") + ","
                                    + rs2.getInt("ID_PESSOA") + ")";

                            //Salvando as dividas para gerar a certidão e as informações que compoe a petição.
                            try
                            {
                                // Each certidão is committed on its own. A failure rolls back just
                                // this insert and leaves the debt loop with break, so the items of
                                // the remaining debts of this petition are not written.
                                Statement qry = c.createStatement();
                                qry.executeUpdate(insertDividaCertidao);
                                c.commit();
                                qry.close();
                            }
                            catch (Exception e)
                            {
                                c.rollback();
                                e.printStackTrace();
                                Util.mensagemErro(e.toString());
                                break;
                            }

                            // Stamps the same item set the certidão summed: no petition yet, not
                            // cancelled, not parcelled. From then on those items drop out of every
                            // DI.ID_PETICAO IS NULL query, so a debt is not picked up twice, even
                            // by the next person's queries in the same run.
                            String update = " UPDATE DIVIDA_ITEM SET ID_PETICAO = " + id_peticao + " WHERE ID_DIVIDA = " + rs2.getInt("ID_DIVIDA") + " AND ID_PETICAO IS NULL AND CANCELADO_DIVIDA = 0 AND PARCELADO = 0";
                            //Setando a tabela original do banco da Dívidas Itens o cod. da petição, para futuras listagens.
                            try
                            {
                                Statement qry = c.createStatement();
                                qry.executeUpdate(update);
                                c.commit();
                                qry.close();
                            }
                            catch (Exception e)
                            {
                                c.rollback();
                                e.printStackTrace();
                                Util.mensagemErro(e.toString());
                                // Unlike the break statements, return ends the whole method and
                                // skips the remaining persons.
                                return;
                            }
                            //A partir dessa verificação será montada a Certidão Item, após encontrar a parcela, que será usada como chave para montar a certidão certa.
                            String sqlcountCertidaoItem =
                                    "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM  FROM DIVIDA_CERTIDAO_ITEM";
                            ResultSet max3 = c.createStatement().executeQuery(sqlcountCertidaoItem);
                            max3.next();
                            // Item numbering is read per debt, after the previous debt's items
                            // were committed, so it continues from them.
                            id_certidao_item = max3.getInt("CERTIDAO_ITEM");
                            // Only the items just stamped above with this petition, not those of an
                            // earlier petition.
                            String sqlDivida3 =
                                    "\n SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, \n" +
                                    " D.quitado, DI.DT_VENCIMENTO, DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, \n" +
                                    " DI.VL_TOTAL, D.parcelado, D.cancelado_divida, D.qtd_parcelas, D.inscricao, DI.id_peticao, \n" +
                                    " D.id_cadastro, DI.ID_PARCELAMENTO \n" +
                                    " FROM divida D  \n" +
                                    " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                                    " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n" +
                                    " WHERE D.ID_DIVIDA = " + rs2.getInt("ID_DIVIDA") +
                                    "\n AND DI.ID_PETICAO = ?" +
                                    "\n AND DI.PARCELADO = 0" +
                                    "\n AND DI.CANCELADO_DIVIDA = 0" +
                                    "\n GROUP BY P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, D.quitado, DI.DT_VENCIMENTO, \n" +
                                    " DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,DI.VL_TOTAL, D.parcelado,\n" +
                                    " D.cancelado_divida, D.qtd_parcelas, D.inscricao, DI.id_peticao, D.id_cadastro, DI.ID_PARCELAMENTO";
                            //Query para pesquisar os itens da cerdidão da dívidas Abertas...
                            try
                            {

                                // The only bound parameter in the method is the petition id, which
                                // limits the rows to the items stamped by the update above.
                                PreparedStatement ps3 = c.prepareStatement(sqlDivida3);
                                ps3.setInt(1, id_peticao);
                                ResultSet rs3 = ps3.executeQuery();
                                while (rs3.next())
                                {
                                    // Incremented before each insert, so item ids start at MAX +
                                    // 1.
                                    id_certidao_item++;

                                    // Each item keeps its parcel number, due date and value parts,
                                    // and points to the certidão and petition just written.
                                    String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item("
                                            + "  id_certidao, parcela, dt_vencimento, vl_principal, "
                                            + "vl_correcao, vl_multa, vl_juros,  id_peticao, id_certidao_item)"
                                            + "  VALUES ("
                                            + id_certidao + ","
                                            + rs3.getInt("PARCELA") + ","
                                            + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) + ","
                                            + rs3.getDouble("VL_PRINCIPAL") + ","
                                            + rs3.getDouble("VL_CORRECAO") + ","
                                            + rs3.getDouble("VL_MULTA") + ","
                                            + rs3.getDouble("VL_JUROS") + ","
                                            + id_peticao + ","
                                            + id_certidao_item + ")";
                                    try
                                    {
                                        // Each item is committed on its own; on failure the
                                        // rollback undoes only this insert and break stops the
                                        // remaining items of this debt.
                                        Statement qry = c.createStatement();
                                        qry.executeUpdate(insertDividaCertidaoItem);
                                        c.commit();
                                        qry.close();
                                    }
                                    catch (Exception e)
                                    {
                                        c.rollback();
                                        e.printStackTrace();
                                        Util.mensagemErro(e.toString());
                                        break;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // A failure while reading the items leaves the debt loop of this
                                // petition; the PDF step below still runs.
                                Util.mensagemErro(e.toString());
                                break;
                            }
                        }
                        //Gerar PDF
                        if (cbGerar.isSelected())
                        {
                            // Report text for the last update: the typed date, or "do
                            // parcelamento" when txtDataAtualizacao is blank.
                            String ultima_atualizacao = "";
                            // Removing "/" and trimming turns the untouched "##/##/####" mask into
                            // an empty string, which selects the fallback text.
                            if (txtDataAtualizacao.getText().replace("/", "").trim().length() == 0)
                            {
                                ultima_atualizacao = "do parcelamento";
                            }
                            else
                            {
                                ultima_atualizacao = txtDataAtualizacao.getText();
                            }

                            // The report is filtered by the new petition id and saved into the
                            // folder in txtCaminho under that petition and person.
                            RptCertidaoDividaAtiva2 rpt = new RptCertidaoDividaAtiva2(this, acesso, "AND DP.ID_PETICAO = " + id_peticao, true, false, ultima_atualizacao, false);
                            rpt.salvarRelatorio(txtCaminho.getText(), id_peticao, id_pessoa);
                        }
                    }
                }
                //Zerar a variável de valor geral....
                total_geral = 0;
                // Both accumulators must be cleared here because they are declared for the whole
                // method and shared by all persons.
                dividas = "";
            }
        }
        catch (Exception e)
        {
            // Any unexpected error ends the run after a message; petitions, certidões and stamps
            // committed before it stay in the database.
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
    }
    
    /**
     * Handles instalment plans in one of two ways. With ckExercicioPosteriores, a person's plans
     * are summed by their overdue amount and one petition covers several plans, with one certidão
     * per plan. Without it, every plan is valued parcel by parcel through
     * Calculo.calcularParcelamento and gets its own petition. In both ways the parcels are copied
     * as certidão items and stamped with the petition id.
     */
    public void gerarPeticaoDividasParceladas()
    {
        if(ckExercicioPosteriores.isSelected())
        {
            //Iniciar Barra de Progresso.
            progress = new DlgProgresso(parente);
            progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Parceladas. Aguarde...");
            progress.setMinProgress(0);
            progress.setVisible(true);
            progress.paint(progress.getGraphics());
            
            // Second progress window carrying the counter of this branch; it is hidden at the end.
            DlgProgresso dlg = new DlgProgresso(parente);
            try
            {
                double principal, corrrecao, multa, juros, valor_total, tot_geral, total;
                // Year of the petition date, used for exercicio_execucao and the execution
                // counter, as in the open-debt path.
                String exer = txtdataPeticao.getText().substring(6, 10); //Ano da data da petição
                double vl_correcao, vl_multa, vl_juros, vl_parcela;
                double vl_total =0, vl_principal =0;
                int Qtd_parcelas, qtd_parcela = 0;
                String id_parcelamento_geral;
                boolean limite_parc;
                // Appended to the year text to form first-day and last-day literals, so a year
                // range becomes a DT_VENCIMENTO date range.
                String paranIni = "-01-01";
                String paranFin = "-12-31";
                String pesq_anistia = "";
                String pesq_div_abertar = "";
                String condicao = "";
                String condicao_parc = "";
                total = 0;
                corrrecao = 0;
                multa = 0;
                juros = 0;
                principal = 0;
                tot_geral = 0;
                //Avaliando a opção de anistia no parcelamento....
                if (ckAnistia.isSelected())
                {
                    // When ckAnistia is checked, only plans with FORMA_PARCELAMENTO = 0 are kept.
                    pesq_anistia = "\n AND DP.FORMA_PARCELAMENTO = 0";
                }
                //Avaliando as parcelas atrasadas do parcelamento na geração da peticao...
                if (ckDividasParc.isSelected())
                {
                    // The subquery lists plans with one or two unpaid parcels due before today,
                    // and NOT IN removes them. Example: 2 overdue parcels removes the plan, 3
                    // keeps it, and 0 keeps it too, because such a plan has no group in the
                    // subquery.
                    pesq_div_abertar = "\n AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO_ITEM WHERE DT_VENCIMENTO < "
                            + Util.parseSqlDate(Util.hoje())
                            + "\nAND DT_PAGAMENTO IS NULL\nGROUP BY ID_PARCELAMENTO\nHAVING COUNT(ID_PARCELAMENTO) < 3) ";
                }

                //Gerar Query's do parcelamento...
                if((txtExerInicial.getText().trim().length() > 0 || txtExerFinal.getText().trim().length() > 0)
                        && ckExercicioPosteriores.isSelected())
                {
                    // Two alternatives: parcels of the chosen tributo due in the main range, or
                    // parcels of other tributos due in the other range. Each also needs no unpaid
                    // parcel of the plan due before its range start.
                    condicao =
                    "AND ((DPI.DT_VENCIMENTO BETWEEN "  + Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND " + Util.quotarStr(txtExerFinalMaior.getText() + paranFin)+
                    " AND DIV.ID_TIPO = " + id_tipo_pesquisa + " AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < " +
                    Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND DT_PAGAMENTO IS NULL) = 0)OR (DPI.DT_VENCIMENTO BETWEEN " +
                    Util.quotarStr(txtExerInicial.getText() + paranIni)+
                    " AND " + Util.quotarStr(txtExerFinal.getText() + paranFin) + " AND DIV.ID_TIPO <> " + id_tipo_pesquisa +
                    " AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+
                    Util.quotarStr(txtExerInicial.getText() + paranIni) + " AND DT_PAGAMENTO IS NULL) = 0))";
                }
                else
                    condicao =
                    "AND (DPI.DT_VENCIMENTO BETWEEN " + Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND " + Util.quotarStr(txtExerFinalMaior.getText() + paranFin) + ")";


                if((txtExerInicial.getText().trim().length() > 0 || txtExerFinal.getText().trim().length() > 0)
                        && ckExercicioPosteriores.isSelected())
                {
                    // Same shape as condicao, but each upper bound is the end of
                    // Global.id_exercicio rather than the typed final year. The per-person plan
                    // query can therefore reach parcels beyond the range used to list persons.
                    condicao_parc =
                    "AND ((DPI.DT_VENCIMENTO BETWEEN "  + Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND " + Util.quotarStr(Global.id_exercicio + paranFin)+
                    " AND DIV.ID_TIPO = " + id_tipo_pesquisa + " AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < " +
                    Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND DT_PAGAMENTO IS NULL) = 0)OR (DPI.DT_VENCIMENTO BETWEEN " +
                    Util.quotarStr(txtExerInicial.getText() + paranIni)+
                    " AND " + Util.quotarStr(Global.id_exercicio + paranFin) + " AND DIV.ID_TIPO <> " + id_tipo_pesquisa +
                    " AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+
                    Util.quotarStr(txtExerInicial.getText() + paranIni) + " AND DT_PAGAMENTO IS NULL) = 0))";
                }
                else
                    condicao_parc =
                    "AND (DPI.DT_VENCIMENTO BETWEEN " + Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND " + Util.quotarStr(Global.id_exercicio + paranFin) + ")";

                //Query geral do parcelamento...
                String sql_geral = "\n SELECT DP.ID_PESSOA , P.NOME, SUM(DPI.VL_TOTAL) AS VL_TOTAL,\n" +
                        " CAST (EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS INTEGER ) AS ANO\n" +
                        " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n" +
                        " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n" +
                        " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n" +
                        " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA AND DI.ID_PETICAO IS NULL\n" +
                        " INNER JOIN DIVIDA DIV ON (DIV.ID_DIVIDA = DI.ID_DIVIDA)\n" +
                        " WHERE DPI.DT_PAGAMENTO IS NULL \n" +
                        " AND DPI.VL_PAGO = 0\n" +
                        " AND DPI.VL_TOTAL <> 0\n" +
                        " AND DPI.CANCELADO_PAGAMENTO = 0  \n" +
                        " AND DP.STATUS_EXECUCAO = 1 \n" +
                        " AND DPI.ID_PETICAO IS NULL\n" +
                        " AND DP.CANCELADO_PARCELAMENTO = 0\n" +
                        " AND DP.QUITADO = 0\n" +
                        " AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PETICAO WHERE ID_PARCELAMENTO IS NOT NULL)\n" +
                        " AND DP.ID_PARCELAMENTO IN (SELECT DISTINCT D.ID_PARCELAMENTO FROM DIVIDA_ITEM D WHERE D.ID_PETICAO IS NULL \n" +
                        " AND (SELECT COUNT(*) FROM DIVIDA_ITEM D_ WHERE D.ID_PARCELAMENTO = D_.ID_PARCELAMENTO\n" +
                        "       AND D.ID_PESSOA = D_.ID_PESSOA AND D_.ID_PETICAO IS NOT NULL) = 0)\n " +
                        nome + condicao + pesq_anistia + pesq_div_abertar +
                        "\n GROUP BY DP.ID_PESSOA , P.NOME\n" +
                        " ORDER BY P.NOME";
                // Lists persons with at least one qualifying parcel. A qualifying parcel is
                // unpaid, has a nonzero total, is not cancelled, is stamped with no petition, and
                // belongs to an open plan in execution status 1 that no petition references and
                // none of whose debt items has a petition. Only ID_PESSOA is read from each row.
                EddyDataSource.Query qry = acesso.newQuery(sql_geral);
                dlg.setMaxProgress(qry.getRowCount());
                dlg.setVisible(true);
                while (qry.next())
                {
                    // Set once the person's overdue total reaches vl; from then on no more plans
                    // are summed or listed.
                    limite_parc = false;
                    id_pessoa = qry.getInt("ID_PESSOA");
                    id_parcelamento_geral = "";
                    // The person's qualifying plans, one row per plan in id order, using
                    // condicao_parc so later years can be included.
                    String sql_pessoa =
                            "SELECT DP.ID_PARCELAMENTO, P.NOME\n" +
                            " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n" +
                            " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n" +
                            " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n" +
                            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA AND DI.ID_PETICAO IS NULL\n" +
                            " INNER JOIN DIVIDA DIV ON (DIV.ID_DIVIDA = DI.ID_DIVIDA)\n" +
                            " WHERE DPI.DT_PAGAMENTO IS NULL \n" +
                            " AND DPI.VL_PAGO = 0\n" +
                            " AND DPI.VL_TOTAL <> 0\n" +
                            " AND DPI.ID_PETICAO IS NULL\n" +
                            " AND DPI.CANCELADO_PAGAMENTO = 0\n" +
                            " AND DP.STATUS_EXECUCAO = 1\n" +
                            " AND DP.CANCELADO_PARCELAMENTO = 0\n" +
                            " AND DP.QUITADO = 0\n" +
                            " AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PETICAO WHERE ID_PARCELAMENTO IS NOT NULL)\n" +
                            " AND DP.ID_PARCELAMENTO IN (SELECT DISTINCT D.ID_PARCELAMENTO FROM DIVIDA_ITEM D WHERE D.ID_PETICAO IS NULL \n" +
                            " AND (SELECT COUNT(*) FROM DIVIDA_ITEM D_ WHERE D.ID_PARCELAMENTO = D_.ID_PARCELAMENTO\n" +
                            "       AND D.ID_PESSOA = D_.ID_PESSOA AND D_.ID_PETICAO IS NOT NULL) = 0)\n" +
                            " AND P.ID_PESSOA = " + id_pessoa + " " + condicao_parc + pesq_anistia + pesq_div_abertar +
                            "\n GROUP BY DP.ID_PARCELAMENTO, P.NOME" +
                            "\n ORDER BY DP.ID_PARCELAMENTO";
                    EddyDataSource.Query qry_pessoa = acesso.newQuery(sql_pessoa);

                    // Each plan advances dlg, whose maximum was set from the person count.
                    while (qry_pessoa.next())
                    {
                        dlg.setProgress(dlg.getProgress() + 1);
                        id_parcelamento = qry_pessoa.getInt("ID_PARCELAMENTO");
                        // Overdue amount of the plan: the unpaid, uncancelled, unstamped parcels
                        // due before today; coalesce makes a plan with none give 0.
                        String sql_verif_valor =
                                "SELECT coalesce(SUM(VL_TOTAL),0) as VALOR  \n" +
                                " FROM DIVIDA_PARCELAMENTO_ITEM\n" +
                                " WHERE ID_PARCELAMENTO= " + id_parcelamento +
                                "\n AND DT_PAGAMENTO IS NULL \n" +
                                " AND VL_PAGO = 0\n" +
                                " AND DT_VENCIMENTO < CURRENT_DATE\n" +
                                " AND VL_TOTAL <> 0\n" +
                                " AND ID_PETICAO IS NULL\n" +
                                " AND CANCELADO_PAGAMENTO = 0  \n" +
                                " AND ID_PESSOA = " + id_pessoa;

                        EddyDataSource.Query qry1 = acesso.newQuery(sql_verif_valor);
                        while (qry1.next())
                        {
                            // Adds the overdue amount only while the limit is not yet reached.
                            if (!limite_parc)
                                if (qry1.getDouble("VALOR") != 0)
                                {
                                    valor_total = qry1.getDouble("VALOR");
                                    tot_geral = valor_total + tot_geral;
                                }
                        }

                        // The plan that crosses vl is still listed, because the limit is set after
                        // this. Example, vl 100: plan 7 overdue 60 gives "7,"; plan 9 overdue 50
                        // gives 110 and "7,9,"; plan 12 is skipped. A plan with 0 overdue is
                        // listed while the limit is unset.
                        if (!limite_parc)
                        {
                            id_parcelamento_geral += id_parcelamento + ",";
                        }
                        if (tot_geral >= vl)
                        {
                            limite_parc = true;
                        }
                    }
                    // Equal counts as reaching the minimum; below it the person gets no petition.
                    if (tot_geral >= vl)
                    {
                        if (!id_parcelamento_geral.equals(""))
                        {
                            // Drops the trailing comma so the list fits IN (...).
                            id_parcelamento_geral = id_parcelamento_geral.substring(0, id_parcelamento_geral.length() - 1);
                        }
                        String prox_n_peticao = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";
                        ResultSet max2 = c.createStatement().executeQuery(prox_n_peticao);
                        max2.next();
                        // The id is MAX + 1 at once, read again for every petition, so 1 on an
                        // empty table.
                        id_peticao = max2.getInt("PETICAO") + 1; //Incrementado o valor da petição
                        //Pesquisa do numero da execução, para gravar na tabela de dividas petição. 
                        String verificaExecucao = "SELECT MAX(N_EXECUCAO) AS EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = " +
                                Util.quotarStr(exer);
                        // The lookup uses the year of the petition date, which the row stores
                        // as exercicio_execucao.
                        ResultSet rsEx = c.createStatement().executeQuery(verificaExecucao);
                        // Read per petition: the first one of a year gets 500001, later ones MAX +
                        // 1 of that year.
                        if (rsEx.next())
                        {
                            if (rsEx.getInt("EXECUCAO") == 0)
                            {
                                n_execucao = 500001;
                            }
                            else
                            {
                                n_execucao = (rsEx.getInt("EXECUCAO") + 1);
                            }
                        }
                        //Iniciando inclusão da petição.
                        String insertDividaPeticao = "INSERT INTO divida_peticao(  id_peticao, dt_peticao, vl_total, divida_parcelada, n_execucao, execucao_protocolo, dt_execucao, id_parcelamento, exercicio_execucao, id_pessoa )"
                                + "  VALUES ("
                                + id_peticao + "," //id_peticao
                                + Util.quotarStr(txtdataPeticao.getText()) + "," //dt_peticao
                                + tot_geral + "," //vl_total
                                + 1 + "," //divida_parcelada
                                + Util.quotarStr(n_execucao) + "," //n_execucao
                                + Util.quotarStr(n_execucao + "/" + Global.id_exercicio) + ","//execucao/exercicio
                                + Util.quotarStr(txtdataPeticao.getText()) + "," //dt_execucao
                                + "0" + "," //id_parcelamento
                                + Util.quotarStr(exer) + "," //exercicio_execucao
                                + id_pessoa + ")"; //id_pessoa
                        //Incluindo a petição.
                        try
                        {

                            // The petition carries tot_geral, the summed overdue amount, with
                            // divida_parcelada 1 and id_parcelamento 0 because it can span several
                            // plans. On failure break leaves the person loop, so the remaining
                            // persons are not processed.
                            Statement qry2 = c.createStatement();
                            qry2.executeUpdate(insertDividaPeticao);
                            c.commit();
                            qry2.close();

                        }
                        catch (Exception e)
                        {
                            c.rollback();
                            e.printStackTrace();
                            Util.mensagemErro(e.toString());
                            break;
                        }
                        //Grava a certidão do parcelamento...
                        Statement qry3 = null;
                        String sql_cert =
                                "SELECT DISTINCT ID_PARCELAMENTO \n" +
                                " FROM DIVIDA_PARCELAMENTO_ITEM\n"
                                + " WHERE ID_PARCELAMENTO IN (" + id_parcelamento_geral + ")\n"
                                + " AND DT_PAGAMENTO IS NULL \n"
                                + " AND VL_PAGO = 0\n"
                                + " AND VL_TOTAL <> 0\n"
                                + " AND CANCELADO_PAGAMENTO = 0  \n"
                                + " AND ID_PESSOA = " + id_pessoa;
                        // The listed plans that still have open nonzero parcels, with no date
                        // filter; each gives one certidão covering all its open parcels, not just
                        // the overdue ones.
                        EddyDataSource.Query qry_cert = acesso.newQuery(sql_cert);
                        while (qry_cert.next())
                        {

                            int id_parcelamento_indiv = qry_cert.getInt("ID_PARCELAMENTO");
                            //Verificando numero de certidão...
                            String sqlcountCertidao =
                                    "SELECT MAX(ID_CERTIDAO) AS CERTIDAO  FROM DIVIDA_CERTIDAO";
                            ResultSet max_2 = c.createStatement().executeQuery(sqlcountCertidao);
                            max_2.next();
                            // Read per plan, after the previous plan's certidão was committed.
                            id_certidao = max_2.getInt("CERTIDAO");
                            //Busca pela quantidade de parcelas
                            String parcelas =
                                    "SELECT COUNT(ID_PARCELAMENTO_ITEM) AS PARCELAS \n" +
                                    " FROM DIVIDA_PARCELAMENTO_ITEM\n" +
                                    " WHERE ID_PARCELAMENTO= " + id_parcelamento_indiv +
                                    "\n AND DT_PAGAMENTO IS NULL \n" +
                                    " AND VL_PAGO = 0\n" +
                                    " AND VL_TOTAL <> 0\n" +
                                    " AND CANCELADO_PAGAMENTO = 0  \n" +
                                    " AND ID_PESSOA = " + id_pessoa;
                            ResultSet rsparcelas = c.createStatement().executeQuery(parcelas);
                            rsparcelas.next();
                            // Number of open nonzero parcels of the plan, stored as qtd_parcelas.
                            Qtd_parcelas = rsparcelas.getInt("PARCELAS");
                            //sql que realiza o select para salvar a certidão...
                            String sqlCertidao =
                                    "SELECT ID_PARCELAMENTO,ID_PESSOA,ID_PARCELAMENTO_ITEM,PARCELA,DT_VENCIMENTO,VL_PRINCIPAL,"
                                    + "  VL_CORRECAO,VL_MULTA,"
                                    + "  VL_JUROS, VL_GUIA, VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM "
                                    + "WHERE DT_PAGAMENTO IS NULL "
                                    + " AND VL_PAGO = 0 "
                                    + " AND CANCELADO_PAGAMENTO = 0  "
                                    + " AND ID_PARCELAMENTO = " + id_parcelamento_indiv
                                    + " AND ID_PESSOA = " + id_pessoa;

                            //Query para pesquisao as parcelas dentro da certidão!
                            ResultSet rs2 = c.createStatement().executeQuery(sqlCertidao);
                            //Preenchendo os valores de acordo com o id_parcelamento.
                            while (rs2.next())
                            {
                                // Sums the plan's open parcels into the certidão totals using the
                                // stored parcel values.
                                vl_correcao = rs2.getDouble("VL_CORRECAO");
                                vl_multa = rs2.getDouble("VL_MULTA");
                                vl_juros = rs2.getDouble("VL_JUROS");
                                vl_total = rs2.getDouble("VL_TOTAL");
                                vl_principal = rs2.getDouble("VL_PRINCIPAL");
                                principal = vl_principal + principal;
                                corrrecao = vl_correcao + corrrecao;
                                multa = vl_multa + multa;
                                juros = vl_juros + juros;
                                total = vl_total + total;
                                
                            }
                            //incrementando o número da certidão
                            id_certidao++;

                            // A plan certidão has id_divida 0 and points to the plan through
                            // id_parcelamento.
                            String insertDividaCertidao = "INSERT INTO divida_certidao("
                                    + "  id_certidao, id_divida,"
                                    + "id_peticao, dt_certidao, qtd_parcelas, vl_principal, vl_correcao, "
                                    + "vl_multa, vl_juros, id_parcelamento, vl_total, id_pessoa)"
                                    + "  VALUES ("
                                    + id_certidao + "," //id_certidao
                                    + 0 + "," //id_divida
                                    + id_peticao + "," //id_peticao
                                    + Util.quotarStr(txtdataPeticao.getText()) + "," //dt_certidao
                                    + Qtd_parcelas + "," //qtd_parcelas
                                    + principal + "," // vl_principal
                                    + corrrecao + "," //vl_correcao
                                    + multa + "," // vl_multa
                                    + juros + "," //VL_juros
                                    + id_parcelamento_indiv + "," //id_parcelamento
                                    + total + "," //vl_total;
                                    + id_pessoa + ")"; //id_pessoa
                            //gravando os dados na certidão das dívidas parceladas
                            try
                            {
                                // On failure the rollback undoes this insert and break leaves the
                                // plan loop of this person.
                                qry3 = c.createStatement();
                                qry3.executeUpdate(insertDividaCertidao);
                                c.commit();
                                qry3.close();
                            }
                            catch (Exception e)
                            {
                                c.rollback();
                                e.printStackTrace();
                                Util.mensagemErro(e.toString());
                                break;
                            }
                            //Zera variavel do total.
                            principal = 0;
                            // The sums are declared for the whole method, so they are cleared
                            // after each certidão to keep plans apart.
                            corrrecao = 0;
                            multa = 0;
                            juros = 0;
                            total = 0;
                            Statement qry4 = null;
                            Statement qry5 = null;
                            //Pesquisando os itens da certidão
                            String sqlcountCertidaoItem =
                                    "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM  FROM DIVIDA_CERTIDAO_ITEM";
                            ResultSet max4 = c.createStatement().executeQuery(sqlcountCertidaoItem);
                            max4.next();
                            // Item numbering continues from the MAX committed so far.
                            id_certidao_item = max4.getInt("CERTIDAO_ITEM");
                            String sqlCertidaoItem =
                                    "SELECT ID_PARCELAMENTO,ID_PESSOA,ID_PARCELAMENTO_ITEM,PARCELA,DT_VENCIMENTO,VL_PRINCIPAL,"
                                    + "  VL_CORRECAO,VL_MULTA,"
                                    + "  VL_JUROS, VL_GUIA, VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM "
                                    + "WHERE DT_PAGAMENTO IS NULL "
                                    + " AND VL_PAGO = 0 "
                                    + " AND CANCELADO_PAGAMENTO = 0  "
                                    + " AND ID_PARCELAMENTO = " + id_parcelamento_indiv
                                    + " AND ID_PESSOA = " + id_pessoa;
                            try
                            {
                                // Same filter as the certidão sum, so the items match the parcels
                                // that were added up.
                                ResultSet rs3 = c.createStatement().executeQuery(sqlCertidaoItem);

                                while (rs3.next())
                                {
                                    vl_correcao = rs3.getDouble("VL_CORRECAO");
                                    vl_multa = rs3.getDouble("VL_MULTA");
                                    vl_juros = rs3.getDouble("VL_JUROS");
                                    vl_total = rs3.getDouble("VL_TOTAL");
                                    vl_parcela = rs3.getDouble("VL_PRINCIPAL");
                                    // Incremented before each insert, so the first item gets MAX +
                                    // 1.
                                    id_certidao_item++;
                                    String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item("
                                            + "  id_certidao, parcela, dt_vencimento, vl_principal, "
                                            + "vl_correcao, vl_multa, vl_juros,  id_peticao, id_certidao_item)"
                                            + "  VALUES ("
                                            + id_certidao + ","
                                            + rs3.getInt("PARCELA") + ","
                                            + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) + ","
                                            + vl_parcela + ","
                                            + vl_correcao + ","
                                            + vl_multa + ","
                                            + vl_juros + ","
                                            + id_peticao + ","
                                            + id_certidao_item + ")";
                                    try
                                    {
                                        // On failure break leaves the parcel loop before this
                                        // parcel is stamped.
                                        qry5 = c.createStatement();
                                        qry5.executeUpdate(insertDividaCertidaoItem);
                                        c.commit();
                                        qry5.close();
                                    }
                                    catch (Exception e)
                                    {
                                        c.rollback();
                                        e.printStackTrace();
                                        Util.mensagemErro(e.toString());
                                        break;
                                    }

                                    // Stamps the parcel after its item is written; stamped parcels
                                    // no longer pass the DPI.ID_PETICAO IS NULL filters of later
                                    // listings.
                                    String update = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET ID_PETICAO = " + id_peticao + " WHERE ID_PARCELAMENTO_ITEM = " + rs3.getString("ID_PARCELAMENTO_ITEM");
                                    try
                                    {
                                        qry4 = c.createStatement();
                                        qry4.executeUpdate(update);
                                        c.commit();
                                        qry4.close();
                                    }
                                    catch (Exception e)
                                    {
                                        c.rollback();
                                        e.printStackTrace();
                                        Util.mensagemErro(e.toString());
                                        // return ends the whole method, not just this plan.
                                        return;
                                    }
                                }
                                //gerar PDF
                                if (cbGerar.isSelected())
                                {
                                    // This step runs inside the plan loop, so a petition spanning
                                    // several plans is saved once per plan, each time with the
                                    // same id_peticao and id_pessoa.
                                    String ultima_atualizacao = "";
                                    if (txtDataAtualizacao.getText().replace("/", "").trim().length() == 0)
                                    {
                                        ultima_atualizacao = "do parcelamento";
                                    }
                                    else
                                    {
                                        ultima_atualizacao = txtDataAtualizacao.getText();
                                    }

                                    RptCertidaoDividaAtiva2 rpt = new RptCertidaoDividaAtiva2(this, acesso,
                                            "AND DP.ID_PETICAO = " + id_peticao, true, false, ultima_atualizacao, false);
                                    rpt.salvarRelatorio(txtCaminho.getText(), id_peticao, id_pessoa);
                                }
                            }
                            catch (Exception e)
                            {
                                // Errors from the item step leave the plan loop of this person.
                                Util.mensagemErro(e.toString());
                                break;
                            }

                        }
                    }

                    // Per-person reset; tot_geral must return to 0 before the next person's plans
                    // are summed.
                    principal = 0;
                    corrrecao = 0;
                    multa = 0;
                    juros = 0;
                    total = 0;
                    tot_geral = 0;
                }
                // Hidden after the last person; the first progress window is disposed by ok().
                dlg.setVisible(false);
                corrrecao = 0;
                multa = 0;
                juros = 0;
                total = 0;
                tot_geral = 0;
                principal = 0;
            }
            catch (Exception e)
            {
                // Any other error ends this branch after a message; earlier commits stay.
                e.printStackTrace();
                Util.mensagemErro("Erro: " + e);
            }
        }
        else {
            //Iniciar Barra de Progresso.
            progress = new DlgProgresso(parente);
            // Without ckExercicioPosteriores every qualifying plan is handled separately, using
            // values corrected by Calculo.
            progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Parceladas. Aguarde...");
            progress.setMinProgress(0);
            progress.setVisible(true);
            progress.paint(progress.getGraphics());

            DlgProgresso dlg = new DlgProgresso(parente);
            try
            {
                double principal, corrrecao, multa, juros, valor_total, tot_geral, total;
                String exer = txtdataPeticao.getText().substring(6, 10); //Ano da data da petição
                double vl_correcao, vl_multa, vl_juros, vl_parcela;
                double vl_total =0, vl_principal =0;
                int Qtd_parcelas, qtd_parcela = 0;
                String paranIni = "-01-01";
                String paranFin = "-12-31";
                String pesq_anistia = "";
                String pesq_div_abertar = "";
                String condicao = "";
                total = 0;
                corrrecao = 0;
                multa = 0;
                juros = 0;
                principal = 0;
                tot_geral = 0;
                //Avaliando a opção de anistia no parcelamento....
                if (ckAnistia.isSelected())
                {
                    pesq_anistia = "\n AND DP.FORMA_PARCELAMENTO = 0";
                }
                //Avaliando as parcelas atrasadas do parcelamento na geração da peticao...
                if (ckDividasParc.isSelected())
                {
                    pesq_div_abertar = "\n AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO_ITEM WHERE DT_VENCIMENTO < "
                            + Util.parseSqlDate(Util.hoje())
                            + "\nAND DT_PAGAMENTO IS NULL\nGROUP BY ID_PARCELAMENTO\nHAVING COUNT(ID_PARCELAMENTO) < 3) ";
                }

                //Gerar Query's do parcelamento...
                if(txtExerInicial.getText().trim().length() > 0 || txtExerFinal.getText().trim().length() > 0)
                {
                    // Uses both tributo ranges as soon as either other-range field has text, with
                    // the same "no earlier unpaid parcel" rule as in the first branch.
                    condicao =
                    "AND ((DPI.DT_VENCIMENTO BETWEEN "  + Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND " + Util.quotarStr(txtExerFinalMaior.getText() + paranFin)+
                    " AND DIV.ID_TIPO = " + id_tipo_pesquisa + " AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < " +
                    Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND DT_PAGAMENTO IS NULL) = 0)OR (DPI.DT_VENCIMENTO BETWEEN " +
                    Util.quotarStr(txtExerInicial.getText() + paranIni)+
                    " AND " + Util.quotarStr(txtExerFinal.getText() + paranFin) + " AND DIV.ID_TIPO <> " + id_tipo_pesquisa +
                    " AND (SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DT_VENCIMENTO < "+
                    Util.quotarStr(txtExerInicial.getText() + paranIni) + " AND DT_PAGAMENTO IS NULL) = 0))";
                }
                else
                    condicao =
                    "AND (DPI.DT_VENCIMENTO BETWEEN " + Util.quotarStr(txtExerInicialMaior.getText() + paranIni)+
                    " AND " + Util.quotarStr(txtExerFinalMaior.getText() + paranFin) + ")";

                //Query geral do parcelamento...
                String sql = "\n SELECT DISTINCT DP.ID_PARCELAMENTO , DP.ID_PESSOA , P.NOME, SUM(DPI.VL_TOTAL) AS VL_TOTAL,\n" +
                        " CAST (EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS INTEGER ) AS ANO\n" +
                        " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n" +
                        " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n" +
                        " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n" +
                        " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA AND DI.ID_PETICAO IS NULL\n" +
                        " INNER JOIN DIVIDA DIV ON (DIV.ID_DIVIDA = DI.ID_DIVIDA)\n" +
                        " WHERE DPI.DT_PAGAMENTO IS NULL \n" +
                        " AND DPI.VL_PAGO = 0\n" +
                        " AND DPI.VL_TOTAL <> 0\n" +
                        " AND DPI.CANCELADO_PAGAMENTO = 0  \n" +
                        " AND DP.STATUS_EXECUCAO = 1 \n" +
                        " AND DP.CANCELADO_PARCELAMENTO = 0\n" +
                        " AND DP.QUITADO = 0\n" +
                        " AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PETICAO WHERE ID_PARCELAMENTO IS NOT NULL)\n" +
                        " AND DP.ID_PARCELAMENTO IN (SELECT DISTINCT D.ID_PARCELAMENTO FROM DIVIDA_ITEM D WHERE D.ID_PETICAO IS NULL \n" +
                        " AND (SELECT COUNT(*) FROM DIVIDA_ITEM D_ WHERE D.ID_PARCELAMENTO = D_.ID_PARCELAMENTO\n" +
                        "       AND D.ID_PESSOA = D_.ID_PESSOA AND D_.ID_PETICAO IS NOT NULL) = 0)\n " +
                        nome + condicao + pesq_anistia + pesq_div_abertar +
                        "\n GROUP BY DP.ID_PARCELAMENTO , DP.ID_PESSOA , P.NOME\n" +
                        " ORDER BY P.NOME, DP.ID_PARCELAMENTO";
                // One row per plan and person with at least one qualifying parcel, ordered by name
                // and plan, so dlg advances once per plan.
                EddyDataSource.Query qry = acesso.newQuery(sql);
                dlg.setMaxProgress(qry.getRowCount());
                dlg.setVisible(true);
                while (qry.next())
                {
                    dlg.setProgress(dlg.getProgress() + 1);
                    id_parcelamento = qry.getInt("ID_PARCELAMENTO");
                    id_pessoa = qry.getInt("ID_PESSOA");
                    String sql_verif_valor =
                            "SELECT ID_PARCELAMENTO_ITEM \n" +
                            " FROM DIVIDA_PARCELAMENTO_ITEM\n" +
                            " WHERE ID_PARCELAMENTO= " + id_parcelamento +
                            "\n AND DT_PAGAMENTO IS NULL \n" +
                            " AND VL_PAGO = 0\n" +
                            " AND DT_VENCIMENTO < CURRENT_DATE\n" +
                            " AND VL_TOTAL <> 0\n" +
                            " AND CANCELADO_PAGAMENTO = 0  \n" +
                            " AND ID_PESSOA = " + id_pessoa;

                    // Overdue parcels of the plan. Each one is valued by
                    // Calculo.calcularParcelamento with a filter on its ID_PARCELAMENTO_ITEM, and
                    // element 3 of the result is added to the plan total.
                    EddyDataSource.Query qry1 = acesso.newQuery(sql_verif_valor);
                    while (qry1.next())
                    {

                        String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry1.getInt("ID_PARCELAMENTO_ITEM");
                        // The new array is replaced by the one returned; its four entries are read
                        // below as correção, multa, juros and total.
                        double valor_corrigido[] = new double [4];
                        // A fresh connection from acesso.novaConexao() is passed for every parcel.
                        valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
                        valor_total = valor_corrigido[3];
                        tot_geral = valor_total + tot_geral;

                    }

                    // Compared per plan, since tot_geral is cleared after each plan; a plan below
                    // vl gets nothing written.
                    if (tot_geral >= vl)
                    {
                        String prox_n_peticao = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";
                        ResultSet max2 = c.createStatement().executeQuery(prox_n_peticao);
                        max2.next();
                        // Read fresh for each plan's petition: MAX + 1, or 1 on an empty table.
                        id_peticao = max2.getInt("PETICAO") + 1; //Incrementado o valor da petição
                        //Pesquisa do numero da execução, para gravar na tabela de dividas petição. 
                        String verificaExecucao = "SELECT MAX(N_EXECUCAO) AS EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = " +
                                Util.quotarStr(exer);
                        // First petition of the petition year gets 500001, later ones MAX + 1 of
                        // that year.
                        ResultSet rsEx = c.createStatement().executeQuery(verificaExecucao);
                        if (rsEx.next())
                        {
                            if (rsEx.getInt("EXECUCAO") == 0)
                            {
                                n_execucao = 500001;
                            }
                            else
                            {
                                n_execucao = (rsEx.getInt("EXECUCAO") + 1);
                            }
                        }
                        //Iniciando inclusão da petição.
                        String insertDividaPeticao = "INSERT INTO divida_peticao(  id_peticao, dt_peticao, vl_total, divida_parcelada, n_execucao, execucao_protocolo, dt_execucao, id_parcelamento, exercicio_execucao, id_pessoa )"
                                + "  VALUES ("
                                + id_peticao + "," //id_peticao
                                + Util.quotarStr(txtdataPeticao.getText()) + "," //dt_peticao
                                + tot_geral + "," //vl_total
                                + 1 + "," //divida_parcelada
                                + Util.quotarStr(n_execucao) + "," //n_execucao
                                + Util.quotarStr(n_execucao + "/" + Global.id_exercicio) + ","//execucao/exercicio
                                + Util.quotarStr(txtdataPeticao.getText()) + "," //dt_execucao
                                + (id_parcelamento == 0 ? null : id_parcelamento) + "," //id_parcelamento
                                + Util.quotarStr(exer) + "," //exercicio_execucao
                                + id_pessoa + ")"; //id_pessoa
                        //Incluindo a petição.
                        try
                        {

                            // This petition belongs to a single plan, so id_parcelamento is that
                            // plan, with 0 written as null. On failure break leaves the plan loop.
                            Statement qry2 = c.createStatement();
                            qry2.executeUpdate(insertDividaPeticao);
                            c.commit();
                            qry2.close();

                        }
                        catch (Exception e)
                        {
                            c.rollback();
                            e.printStackTrace();
                            Util.mensagemErro(e.toString());
                            break;
                        }
                        //Grava a certidão do parcelamento...
                        Statement qry3 = null;
                        
                            String sqlcountCertidao =
                                    "SELECT MAX(ID_CERTIDAO) AS CERTIDAO  FROM DIVIDA_CERTIDAO";
                            ResultSet max_2 = c.createStatement().executeQuery(sqlcountCertidao);
                            max_2.next();
                            // Certidão numbering continues from the committed MAX.
                            id_certidao = max_2.getInt("CERTIDAO");
                            //Verificar se a petição esta cadastrada para gerar a certidão.
                            String sqlCertidao2 = "SELECT * FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = " + id_peticao;
                            // If a certidão already carries this petition id its insert is
                            // skipped; the item step below runs either way.
                            ResultSet sqlcert = c.createStatement().executeQuery(sqlCertidao2);
                            
                            // Inside this block the plan gets one certidão totalling its open
                            // parcels.
                            if(!sqlcert.next())
                            {
                                //Busca pela quantidade de parcelas
                                String parcelas =
                                        "SELECT COUNT(ID_PARCELAMENTO_ITEM) AS PARCELAS \n" +
                                        " FROM DIVIDA_PARCELAMENTO_ITEM\n" +
                                        " WHERE ID_PARCELAMENTO= " + id_parcelamento +
                                        "\n AND DT_PAGAMENTO IS NULL \n" +
                                        " AND VL_PAGO = 0\n" +
                                        " AND VL_TOTAL <> 0\n" +
                                        " AND CANCELADO_PAGAMENTO = 0  \n" +
                                        " AND ID_PESSOA = " + id_pessoa;

                                ResultSet rsparcelas = c.createStatement().executeQuery(parcelas);
                                rsparcelas.next();
                                // Open nonzero parcels of the plan, stored as qtd_parcelas.
                                Qtd_parcelas = rsparcelas.getInt("PARCELAS");
                                //sql que realiza o select para salvar a certidão...
                                String sqlCertidao =
                                        "SELECT ID_PARCELAMENTO,ID_PESSOA,ID_PARCELAMENTO_ITEM,PARCELA,DT_VENCIMENTO,VL_PRINCIPAL,"
                                        + "  VL_CORRECAO,VL_MULTA,"
                                        + "  VL_JUROS, VL_GUIA, VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM "
                                        + "WHERE DT_PAGAMENTO IS NULL "
                                        + " AND VL_PAGO = 0 "
                                        + " AND CANCELADO_PAGAMENTO = 0  "
                                        + " AND ID_PARCELAMENTO = " + id_parcelamento
                                        + " AND ID_PESSOA = " + id_pessoa;

                                //Query para pesquisao as parcelas dentro da certidão!
                                ResultSet rs2 = c.createStatement().executeQuery(sqlCertidao);
                                //Preenchendo os valores de acordo com o id_parcelamento.
                                while (rs2.next())
                                {
                                    // Each parcel's correção, multa, juros and total come from
                                    // Calculo, while the principal column takes the parcel's
                                    // stored VL_TOTAL.
                                    String certidao = "and DI.ID_PARCELAMENTO_ITEM = " + rs2.getString("ID_PARCELAMENTO_ITEM");
                                    double vl_corrigido[] = new double [4];
                                    vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), certidao);
                                    vl_correcao = vl_corrigido[0];
                                    vl_multa = vl_corrigido[1];
                                    vl_juros = vl_corrigido[2];
                                    vl_total = vl_corrigido[3];
                                    vl_principal = rs2.getDouble("VL_TOTAL");
                                    principal = vl_principal + principal;
                                    corrrecao = vl_correcao + corrrecao;
                                    multa = vl_multa + multa;
                                    juros = vl_juros + juros;
                                    total = vl_total + total;
                                }
                                //incrementando o número da certidão
                                id_certidao++;

                                // Plan certidão with id_divida 0, pointing to the plan.
                                String insertDividaCertidao = "INSERT INTO divida_certidao("
                                        + "  id_certidao, id_divida,"
                                        + "id_peticao, dt_certidao, qtd_parcelas, vl_principal, vl_correcao, "
                                        + "vl_multa, vl_juros, id_parcelamento, vl_total, id_pessoa)"
                                        + "  VALUES ("
                                        + id_certidao + "," //id_certidao
                                        + 0 + "," //id_divida
                                        + id_peticao + "," //id_peticao
                                        + Util.quotarStr(txtdataPeticao.getText()) + "," //dt_certidao
                                        + Qtd_parcelas + "," //qtd_parcelas
                                        + principal + "," // vl_principal
                                        + corrrecao + "," //vl_correcao
                                        + multa + "," // vl_multa
                                        + juros + "," //VL_juros
                                        + id_parcelamento + "," //id_parcelamento
                                        + total + "," //vl_total;
                                        + id_pessoa + ")"; //id_pessoa
                                //gravando os dados na certidão das dívidas parceladas
                                try
                                {
                                    // On failure break leaves the plan loop.
                                    qry3 = c.createStatement();
                                    qry3.executeUpdate(insertDividaCertidao);
                                    c.commit();
                                    qry3.close();
                                }
                                catch (Exception e)
                                {
                                    c.rollback();
                                    e.printStackTrace();
                                    Util.mensagemErro(e.toString());
                                    break;
                                }
                            }//Junção da verificação da certidão
                            Statement qry4 = null;
                            Statement qry5 = null;
                            //Pesquisando os itens da certidão
                            String sqlcountCertidaoItem =
                                    "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM  FROM DIVIDA_CERTIDAO_ITEM";
                            ResultSet max4 = c.createStatement().executeQuery(sqlcountCertidaoItem);
                            max4.next();
                            // Item numbering continues from the committed MAX.
                            id_certidao_item = max4.getInt("CERTIDAO_ITEM");
                            String sqlCertidaoItem =
                                    "SELECT ID_PARCELAMENTO,ID_PESSOA,ID_PARCELAMENTO_ITEM,PARCELA,DT_VENCIMENTO,VL_PRINCIPAL,"
                                    + "  VL_CORRECAO,VL_MULTA,"
                                    + "  VL_JUROS, VL_GUIA, VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM "
                                    + "WHERE DT_PAGAMENTO IS NULL "
                                    + " AND VL_PAGO = 0 "
                                    + " AND CANCELADO_PAGAMENTO = 0  "
                                    + " AND ID_PARCELAMENTO = " + id_parcelamento
                                    + " AND ID_PESSOA = " + id_pessoa;
                            try
                            {
                                // Same parcel set as the certidão sum; each parcel becomes one
                                // item.
                                ResultSet rs3 = c.createStatement().executeQuery(sqlCertidaoItem);

                                while (rs3.next())
                                {
                                    String sqlCertidaoItem2 = "SELECT * FROM DIVIDA_CERTIDAO_ITEM WHERE ID_PETICAO = " +
                                            id_peticao + " AND DT_VENCIMENTO = " + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) +
                                            " AND PARCELA = " + rs3.getInt("PARCELA");
                                    // A parcel with the same due date and number already written
                                    // for this petition is not inserted again.
                                    ResultSet sqlcertItem = c.createStatement().executeQuery(sqlCertidaoItem2);
                                    if (!sqlcertItem.next())
                                    {
                                        // The parcel is recalculated for its item: stored VL_TOTAL
                                        // as principal and the Calculo parts as correção, multa
                                        // and juros.
                                        String sql_cerItem = "and DI.ID_PARCELAMENTO_ITEM = " + rs3.getString("ID_PARCELAMENTO_ITEM");
                                        double vl_corrigido[] = new double [4];
                                        vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_cerItem);
                                        vl_correcao = vl_corrigido[0];
                                        vl_multa = vl_corrigido[1];
                                        vl_juros = vl_corrigido[2];
                                        vl_total = vl_corrigido[3];
                                        vl_parcela = rs3.getDouble("VL_TOTAL");
                                        id_certidao_item++;
                                        String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item("
                                                + "  id_certidao, parcela, dt_vencimento, vl_principal, "
                                                + "vl_correcao, vl_multa, vl_juros,  id_peticao, id_certidao_item)"
                                                + "  VALUES ("
                                                + id_certidao + ","
                                                + rs3.getInt("PARCELA") + ","
                                                + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) + ","
                                                + vl_parcela + ","
                                                + vl_correcao + ","
                                                + vl_multa + ","
                                                + vl_juros + ","
                                                + id_peticao + ","
                                                + id_certidao_item + ")";
                                        try
                                        {
                                            // On failure break leaves the parcel loop, skipping
                                            // the stamping update of this parcel.
                                            qry5 = c.createStatement();
                                            qry5.executeUpdate(insertDividaCertidaoItem);
                                            c.commit();
                                            qry5.close();
                                        }
                                        catch (Exception e)
                                        {
                                            c.rollback();
                                            e.printStackTrace();
                                            Util.mensagemErro(e.toString());
                                            break;
                                        }
                                    }
                                    // Runs whether or not the item was inserted, so an existing
                                    // item's parcel is stamped too.
                                    String update = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET ID_PETICAO = " + id_peticao + " WHERE ID_PARCELAMENTO_ITEM = " + rs3.getString("ID_PARCELAMENTO_ITEM");
                                    try
                                    {
                                        qry4 = c.createStatement();
                                        qry4.executeUpdate(update);
                                        c.commit();
                                        qry4.close();
                                    }
                                    catch (Exception e)
                                    {
                                        c.rollback();
                                        e.printStackTrace();
                                        Util.mensagemErro(e.toString());
                                        // return ends the whole method.
                                        return;
                                    }
                                }
                                //gerar PDF
                                if (cbGerar.isSelected())
                                {
                                    // One PDF per plan petition, filtered by its id.
                                    String ultima_atualizacao = "";
                                    if (txtDataAtualizacao.getText().replace("/", "").trim().length() == 0)
                                    {
                                        ultima_atualizacao = "do parcelamento";
                                    }
                                    else
                                    {
                                        ultima_atualizacao = txtDataAtualizacao.getText();
                                    }

                                    RptCertidaoDividaAtiva2 rpt = new RptCertidaoDividaAtiva2(this, acesso,
                                            "AND DP.ID_PETICAO = " + id_peticao, true, false, ultima_atualizacao, false);
                                    rpt.salvarRelatorio(txtCaminho.getText(), id_peticao, id_pessoa);

                                }
                            }
                            catch (Exception e)
                            {
                                // Errors in the item step leave the plan loop.
                                Util.mensagemErro(e.toString());
                                break;
                            }
                    }

                    // Per-plan reset of the sums and of tot_geral before the next plan.
                    principal = 0;
                    corrrecao = 0;
                    multa = 0;
                    juros = 0;
                    total = 0;
                    tot_geral = 0;
                }
                // Hidden after the last plan; the first progress window is disposed by ok().
                dlg.setVisible(false);
                corrrecao = 0;
                multa = 0;
                juros = 0;
                total = 0;
                tot_geral = 0;
                principal = 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Util.mensagemErro("Erro: " + e);
            }
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        // Builds the form. buttonGroup1 makes cbDevedor and cbPorDevedor exclusive, and
        // buttonGroup2 does the same for ckDividasAberto and ckDividasParceladas. The listeners
        // attached here route to the handler methods below.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        cbDevedor = new javax.swing.JRadioButton();
        cbPorDevedor = new javax.swing.JRadioButton();
        PanelCampoNome = new javax.swing.JPanel();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        ckExecutarPeriodosDiferentes = new javax.swing.JCheckBox();
        pnlCmbTributo = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        cmbTipoDivida = new javax.swing.JComboBox();
        jLabel9 = new javax.swing.JLabel();
        txtExerInicialMaior = new componente.EddyFormattedTextField();
        jLabel10 = new javax.swing.JLabel();
        txtExerFinalMaior = new componente.EddyFormattedTextField();
        pnlExercicioTributos = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        txtExerInicial = new componente.EddyFormattedTextField();
        txtExerFinal = new componente.EddyFormattedTextField();
        jLabel14 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        txtVl_total = new componente.EddyNumericField();
        jLabel3 = new javax.swing.JLabel();
        txtdataPeticao = new componente.EddyFormattedTextField();
        jPanel3 = new javax.swing.JPanel();
        ckExercicioPosteriores = new javax.swing.JCheckBox();
        ckAnistia = new javax.swing.JCheckBox();
        ckDividasParc = new javax.swing.JCheckBox();
        ckDividasAberto = new javax.swing.JRadioButton();
        ckDividasParceladas = new javax.swing.JRadioButton();
        cbGerar = new javax.swing.JCheckBox();
        txtCaminho = new javax.swing.JTextField();
        btnCaminho = new javax.swing.JButton();
        jSeparator4 = new javax.swing.JSeparator();
        txtNomeFinal = new componente.EddyFormattedTextField();
        jLabel16 = new javax.swing.JLabel();
        txtNomeInicial = new componente.EddyFormattedTextField();
        ckIntervaloNome = new javax.swing.JCheckBox();
        jLabel8 = new javax.swing.JLabel();
        txtDataAtualizacao = new componente.EddyFormattedTextField();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnVisualizar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();

        // Closing by the window frame disposes the dialog, the same as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("GERAR NUMERO DE PROTOCOLO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Escolha uma das opções e selecione o intervalo dos exercicios.");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .add(37, 37, 37))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addContainerGap())
        );

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Opções de Pesquisa", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        cbDevedor.setBackground(java.awt.Color.white);
        buttonGroup1.add(cbDevedor);
        cbDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        cbDevedor.setText("Nome:");
        cbDevedor.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                cbDevedorMouseClicked(evt);
            }
        });

        cbPorDevedor.setBackground(java.awt.Color.white);
        buttonGroup1.add(cbPorDevedor);
        cbPorDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        cbPorDevedor.setText("Agrupar as Petições por Devedor");
        cbPorDevedor.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                cbPorDevedorMouseClicked(evt);
            }
        });

        PanelCampoNome.setBackground(java.awt.Color.white);

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        // Enter in the name field runs the debtor search.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtBuscaKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout PanelCampoNomeLayout = new org.jdesktop.layout.GroupLayout(PanelCampoNome);
        PanelCampoNome.setLayout(PanelCampoNomeLayout);
        PanelCampoNomeLayout.setHorizontalGroup(
            PanelCampoNomeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(PanelCampoNomeLayout.createSequentialGroup()
                .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
        );
        PanelCampoNomeLayout.setVerticalGroup(
            PanelCampoNomeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // The F9 label runs the search on a click, and on F9 when it has focus.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                lblBuscarKeyPressed(evt);
            }
        });

        ckExecutarPeriodosDiferentes.setBackground(new java.awt.Color(255, 255, 255));
        ckExecutarPeriodosDiferentes.setFont(new java.awt.Font("Dialog", 0, 11));
        ckExecutarPeriodosDiferentes.setText("Executar periodos diferentes entre os tributos");
        // Shows or hides the tributo combo and the other-tributos range.
        ckExecutarPeriodosDiferentes.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ckExecutarPeriodosDiferentesActionPerformed(evt);
            }
        });

        pnlCmbTributo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel15.setText("1º Selecione o Tributo que vai executar no periodo maior:");

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Tributo:");

        cmbTipoDivida.setBackground(new java.awt.Color(250, 250, 255));
        cmbTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        cmbTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        cmbTipoDivida.setName("id_tipo"); // NOI18N
        cmbTipoDivida.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                cmbTipoDividaKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCmbTributoLayout = new org.jdesktop.layout.GroupLayout(pnlCmbTributo);
        pnlCmbTributo.setLayout(pnlCmbTributoLayout);
        pnlCmbTributoLayout.setHorizontalGroup(
            pnlCmbTributoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCmbTributoLayout.createSequentialGroup()
                .add(pnlCmbTributoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCmbTributoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(cmbTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 388, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 287, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCmbTributoLayout.setVerticalGroup(
            pnlCmbTributoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCmbTributoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel15)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCmbTributoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel11)
                    .add(cmbTipoDivida)))
        );

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setText("Exercicio Inicial :");

        // The year fields accept four digits; ok() parses their text with new Integer.
        txtExerInicialMaior.setMask("####");
        txtExerInicialMaior.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtExerInicialMaiorKeyPressed(evt);
            }
        });

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Exercicio Final: ");

        txtExerFinalMaior.setMask("####");
        txtExerFinalMaior.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtExerFinalMaiorKeyPressed(evt);
            }
        });

        pnlExercicioTributos.setBackground(new java.awt.Color(255, 255, 255));
        pnlExercicioTributos.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Outros Tributos", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        pnlExercicioTributos.setForeground(new java.awt.Color(255, 255, 255));

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel13.setText("Exercicio Inicial :");

        txtExerInicial.setMask("####");
        txtExerInicial.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtExerInicialKeyPressed(evt);
            }
        });

        txtExerFinal.setMask("####");
        txtExerFinal.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtExerFinalKeyPressed(evt);
            }
        });

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Exercicio Final: ");

        org.jdesktop.layout.GroupLayout pnlExercicioTributosLayout = new org.jdesktop.layout.GroupLayout(pnlExercicioTributos);
        pnlExercicioTributos.setLayout(pnlExercicioTributosLayout);
        pnlExercicioTributosLayout.setHorizontalGroup(
            pnlExercicioTributosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlExercicioTributosLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 79, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(txtExerInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel14)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(txtExerFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 111, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );
        pnlExercicioTributosLayout.setVerticalGroup(
            pnlExercicioTributosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlExercicioTributosLayout.createSequentialGroup()
                .add(pnlExercicioTributosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel13)
                    .add(txtExerInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtExerFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 11, Short.MAX_VALUE))
        );

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Valor Mínimo:");

        // Display format of the minimum value; ok() reads the text back with
        // Util.parseBrStrToDouble.
        txtVl_total.setDecimalFormat("###,##000.00");
        txtVl_total.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Data Petição:");

        txtdataPeticao.setText("  /  /    ");
        // The "##/##/####" mask fixes the positions that the generation methods read the year
        // from.
        txtdataPeticao.setMask("##/##/####");
        txtdataPeticao.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                txtdataPeticaoActionPerformed(evt);
            }
        });
        txtdataPeticao.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtdataPeticaoKeyPressed(evt);
            }
        });

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder(null, "Opções de execução", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)), "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        ckExercicioPosteriores.setBackground(new java.awt.Color(255, 255, 255));
        ckExercicioPosteriores.setFont(new java.awt.Font("Dialog", 0, 11));
        ckExercicioPosteriores.setText("Incluir dívidas abaixo do valor mínimo dos exercícios posteriores");
        ckExercicioPosteriores.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                ckExercicioPosterioresMouseClicked(evt);
            }
        });

        ckAnistia.setBackground(new java.awt.Color(255, 255, 255));
        ckAnistia.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAnistia.setText("Não executar as dívidas parceladas com Anistia");
        ckAnistia.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ckAnistiaActionPerformed(evt);
            }
        });

        ckDividasParc.setBackground(new java.awt.Color(255, 255, 255));
        ckDividasParc.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDividasParc.setText("Não executar parcelamentos com menos de três parcelas em aberto");

        ckDividasAberto.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(ckDividasAberto);
        ckDividasAberto.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDividasAberto.setText("Dívidas em Aberto");
        ckDividasAberto.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                ckDividasAbertoMouseClicked(evt);
            }
        });
        ckDividasAberto.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ckDividasAbertoActionPerformed(evt);
            }
        });

        ckDividasParceladas.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(ckDividasParceladas);
        ckDividasParceladas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDividasParceladas.setText("Dívidas Parceladas");
        ckDividasParceladas.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                ckDividasParceladasMouseClicked(evt);
            }
        });

        cbGerar.setBackground(new java.awt.Color(255, 255, 255));
        cbGerar.setFont(new java.awt.Font("Dialog", 0, 11));
        cbGerar.setText("Gerar arquivos PDF");
        cbGerar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cbGerarActionPerformed(evt);
            }
        });

        // The folder field and its button stay locked until cbGerar is checked.
        txtCaminho.setEditable(false);
        txtCaminho.setText("C:\\");

        btnCaminho.setText("...");
        btnCaminho.setEnabled(false);
        btnCaminho.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCaminhoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(2, jPanel3Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(ckDividasParc))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(txtCaminho)
                        .add(11, 11, 11)
                        .add(btnCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckExercicioPosteriores)
                            .add(ckAnistia)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(ckDividasAberto)
                                .add(96, 96, 96)
                                .add(ckDividasParceladas))
                            .add(cbGerar))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(cbGerar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckDividasAberto)
                    .add(ckDividasParceladas))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckDividasParc)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckAnistia)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckExercicioPosteriores))
        );

        txtNomeFinal.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtNomeFinalKeyPressed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("À");

        txtNomeInicial.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtNomeInicialKeyPressed(evt);
            }
        });

        ckIntervaloNome.setBackground(new java.awt.Color(255, 255, 255));
        ckIntervaloNome.setFont(new java.awt.Font("Dialog", 0, 11));
        ckIntervaloNome.setText("Intervalo de Nome de:");

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Data Última Atualização:");

        txtDataAtualizacao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDataAtualizacao.setMask("##/##/####");
        txtDataAtualizacao.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                txtDataAtualizacaoMouseClicked(evt);
            }
        });
        txtDataAtualizacao.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtDataAtualizacaoKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(cbDevedor)
                        .add(2, 2, 2)
                        .add(PanelCampoNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4)
                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(cbPorDevedor))
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ckExecutarPeriodosDiferentes)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(ckIntervaloNome)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(txtNomeInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(12, 12, 12)
                                .add(jLabel16)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(txtNomeFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(pnlCmbTributo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(23, 23, 23))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel1)
                                .add(18, 18, 18)
                                .add(txtVl_total, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 74, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(71, 71, 71)
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtdataPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(5, 5, 5))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtExerInicialMaior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(24, 24, 24)
                                .add(jLabel10)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtExerFinalMaior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 113, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlExercicioTributos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel8)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataAtualizacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE))))
            .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cbDevedor)
                    .add(PanelCampoNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbPorDevedor)
                .add(10, 10, 10)
                .add(ckExecutarPeriodosDiferentes)
                .add(1, 1, 1)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckIntervaloNome)
                    .add(txtNomeInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNomeFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .add(18, 18, 18)
                .add(pnlCmbTributo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtExerInicialMaior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9)
                    .add(jLabel10)
                    .add(txtExerFinalMaior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlExercicioTributos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtdataPeticao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel3))
                    .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel1)
                        .add(txtVl_total, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(21, 21, 21)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtDataAtualizacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .add(109, 109, 109)
                    .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(447, Short.MAX_VALUE)))
        );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(8, 8, 8))
        );

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Gerar");
        // Gerar runs eventoF6, which calls ok().
        btnVisualizar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16))
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE)
            .add(jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlCorpo, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        // Closing only disposes the dialog.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed
    
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnVisualizarActionPerformed
    {//GEN-HEADEREND:event_btnVisualizarActionPerformed
        // Same path as the F6 key.
        eventoF6();
    }//GEN-LAST:event_btnVisualizarActionPerformed
    
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyPressed
    {//GEN-HEADEREND:event_txtBuscaKeyPressed
        // Enter in the name field starts the search with the typed text.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed
    
    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblBuscarMouseClicked
    {//GEN-HEADEREND:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked
    
    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_lblBuscarKeyPressed
    {//GEN-HEADEREND:event_lblBuscarKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            // F9 on the focused label opens the search.
            eventoF9();
        }
    }//GEN-LAST:event_lblBuscarKeyPressed
    
    private void cbDevedorMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_cbDevedorMouseClicked
    {//GEN-HEADEREND:event_cbDevedorMouseClicked

    }//GEN-LAST:event_cbDevedorMouseClicked
    
    private void cbPorDevedorMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_cbPorDevedorMouseClicked
    {//GEN-HEADEREND:event_cbPorDevedorMouseClicked
        
    }//GEN-LAST:event_cbPorDevedorMouseClicked
    
    private void ckExecutarPeriodosDiferentesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ckExecutarPeriodosDiferentesActionPerformed
    {//GEN-HEADEREND:event_ckExecutarPeriodosDiferentesActionPerformed
        // Checking shows both extra panels and moves focus to the tributo combo; unchecking hides
        // them. Their values stay in the fields and are still read by ok().
        if(ckExecutarPeriodosDiferentes.isSelected())
        {
            pnlCmbTributo.setVisible(true);
            pnlExercicioTributos.setVisible(true);
            cmbTipoDivida.requestFocus();
        }
        if(!ckExecutarPeriodosDiferentes.isSelected())
        {
            pnlCmbTributo.setVisible(false);
            pnlExercicioTributos.setVisible(false);
        }
    }//GEN-LAST:event_ckExecutarPeriodosDiferentesActionPerformed
    
    private void cmbTipoDividaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_cmbTipoDividaKeyPressed
    {//GEN-HEADEREND:event_cmbTipoDividaKeyPressed
    }//GEN-LAST:event_cmbTipoDividaKeyPressed
    
    private void txtExerInicialMaiorKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtExerInicialMaiorKeyPressed
    {//GEN-HEADEREND:event_txtExerInicialMaiorKeyPressed
    }//GEN-LAST:event_txtExerInicialMaiorKeyPressed
    
    private void txtExerFinalMaiorKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtExerFinalMaiorKeyPressed
    {//GEN-HEADEREND:event_txtExerFinalMaiorKeyPressed
    }//GEN-LAST:event_txtExerFinalMaiorKeyPressed
    
    private void txtExerInicialKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtExerInicialKeyPressed
    {//GEN-HEADEREND:event_txtExerInicialKeyPressed
    }//GEN-LAST:event_txtExerInicialKeyPressed
    
    private void txtExerFinalKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtExerFinalKeyPressed
    {//GEN-HEADEREND:event_txtExerFinalKeyPressed
    }//GEN-LAST:event_txtExerFinalKeyPressed
    
    private void txtdataPeticaoKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtdataPeticaoKeyPressed
    {//GEN-HEADEREND:event_txtdataPeticaoKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER) {}
        if(evt.getKeyCode() == KeyEvent.VK_DOWN) {}
    }//GEN-LAST:event_txtdataPeticaoKeyPressed
    
    private void txtdataPeticaoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtdataPeticaoActionPerformed
    {//GEN-HEADEREND:event_txtdataPeticaoActionPerformed
    }//GEN-LAST:event_txtdataPeticaoActionPerformed
    
    private void txtNomeInicialKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtNomeInicialKeyPressed
    {//GEN-HEADEREND:event_txtNomeInicialKeyPressed
        // Typing in the start field checks ckIntervaloNome, so ok() builds the range filter.
        ckIntervaloNome.setSelected(true);
    }//GEN-LAST:event_txtNomeInicialKeyPressed
    
    private void txtNomeFinalKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtNomeFinalKeyPressed
    {//GEN-HEADEREND:event_txtNomeFinalKeyPressed

        // Same for the end field.
        ckIntervaloNome.setSelected(true);
    }//GEN-LAST:event_txtNomeFinalKeyPressed
    
    private void ckExercicioPosterioresMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_ckExercicioPosterioresMouseClicked
    {//GEN-HEADEREND:event_ckExercicioPosterioresMouseClicked
        
    }//GEN-LAST:event_ckExercicioPosterioresMouseClicked
    
    private void ckAnistiaActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ckAnistiaActionPerformed
    {//GEN-HEADEREND:event_ckAnistiaActionPerformed
    }//GEN-LAST:event_ckAnistiaActionPerformed
    
    private void ckDividasAbertoMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_ckDividasAbertoMouseClicked
    {//GEN-HEADEREND:event_ckDividasAbertoMouseClicked
        // Choosing open debts clears and disables the two parcel-only options, so their filters
        // cannot reach the parcel queries.
        if(ckDividasAberto.isSelected())
        {
            ckDividasParc.setEnabled(false);
            ckAnistia.setEnabled(false);
            ckDividasParc.setSelected(false);
            ckAnistia.setSelected(false);
            ckExercicioPosteriores.setEnabled(true);
        }
    }//GEN-LAST:event_ckDividasAbertoMouseClicked
    
    private void ckDividasAbertoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ckDividasAbertoActionPerformed
    {//GEN-HEADEREND:event_ckDividasAbertoActionPerformed
    }//GEN-LAST:event_ckDividasAbertoActionPerformed
    
    private void ckDividasParceladasMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_ckDividasParceladasMouseClicked
    {//GEN-HEADEREND:event_ckDividasParceladasMouseClicked
        // Choosing parcelled debts enables the two parcel options again without selecting them.
        if(ckDividasParceladas.isSelected())
        {
            ckDividasParc.setEnabled(true);
            ckAnistia.setEnabled(true);
        }
    }//GEN-LAST:event_ckDividasParceladasMouseClicked
    
    private void cbGerarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbGerarActionPerformed
    {//GEN-HEADEREND:event_cbGerarActionPerformed
        // The folder field and button follow cbGerar, because the saved PDFs go to txtCaminho.
        if(cbGerar.isSelected())
        {
            txtCaminho.setEditable(true);
            btnCaminho.setEnabled(true);
        }
        else
        {
            txtCaminho.setEditable(false);
            btnCaminho.setEnabled(false);
        }
    }//GEN-LAST:event_cbGerarActionPerformed
    
    private void btnCaminhoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCaminhoActionPerformed
    {//GEN-HEADEREND:event_btnCaminhoActionPerformed
        // The chooser starts at "c:\\"; an approved choice replaces txtCaminho with the chosen
        // folder's absolute path.
        JDirectoryChooser dlg = new JDirectoryChooser("c:\\");
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == javax.swing.JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
            
        }
    }//GEN-LAST:event_btnCaminhoActionPerformed
    
    private void txtDataAtualizacaoMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_txtDataAtualizacaoMouseClicked
    {//GEN-HEADEREND:event_txtDataAtualizacaoMouseClicked
    }//GEN-LAST:event_txtDataAtualizacaoMouseClicked
    
    private void txtDataAtualizacaoKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtDataAtualizacaoKeyPressed
    {//GEN-HEADEREND:event_txtDataAtualizacaoKeyPressed
    }//GEN-LAST:event_txtDataAtualizacaoKeyPressed
    
    // Tecla F5 fecha a tela.
    protected void eventoF5() {
        // Same as the Fechar button.
        fechar();
    }
    
    // Tecla F6 gera as petições.
    protected void eventoF6() {
        // Same as the Gerar button: validate, then generate.
        ok();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel PanelCampoNome;
    private javax.swing.JButton btnCaminho;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JRadioButton cbDevedor;
    private javax.swing.JCheckBox cbGerar;
    private javax.swing.JRadioButton cbPorDevedor;
    private javax.swing.JCheckBox ckAnistia;
    private javax.swing.JRadioButton ckDividasAberto;
    private javax.swing.JCheckBox ckDividasParc;
    private javax.swing.JRadioButton ckDividasParceladas;
    private javax.swing.JCheckBox ckExecutarPeriodosDiferentes;
    private javax.swing.JCheckBox ckExercicioPosteriores;
    private javax.swing.JCheckBox ckIntervaloNome;
    private javax.swing.JComboBox cmbTipoDivida;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlCmbTributo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlExercicioTributos;
    private componente.EddyFormattedTextField txtBusca;
    private javax.swing.JTextField txtCaminho;
    private componente.EddyFormattedTextField txtDataAtualizacao;
    private componente.EddyFormattedTextField txtExerFinal;
    private componente.EddyFormattedTextField txtExerFinalMaior;
    private componente.EddyFormattedTextField txtExerInicial;
    private componente.EddyFormattedTextField txtExerInicialMaior;
    private componente.EddyFormattedTextField txtNomeFinal;
    private componente.EddyFormattedTextField txtNomeInicial;
    private componente.EddyNumericField txtVl_total;
    private componente.EddyFormattedTextField txtdataPeticao;
    // End of variables declaration//GEN-END:variables
    
}
