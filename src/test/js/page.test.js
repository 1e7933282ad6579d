// Browser test of the page, against the app started by the README's start command on the sample
// parameters (APP_URL, default http://localhost:18080/; APP_LOG, the start's output).
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const { chromium } = require('playwright-core');

const url = process.env.APP_URL || 'http://localhost:18080/';
const log = process.env.APP_LOG || 'target/app.log';

async function waitFor(condition, what) {
    for (let i = 0; i < 100; i++) {
        if (await condition()) return;
        await new Promise((resolve) => setTimeout(resolve, 100));
    }
    assert.fail('timed out waiting for ' + what);
}

// the buttons' accessible names are the element kinds that WebPage writes, so find them by their text
function button(page, text) {
    return page.getByRole('button').filter({ hasText: text });
}

test('the page shows, sends, follows and changes tabs without script errors', async () => {
    const browser = await chromium.launch({
        executablePath: '/usr/bin/chromium',
        args: ['--no-sandbox', '--disable-background-networking', '--disable-component-update', '--disable-gpu'],
    });
    try {
        const page = await browser.newPage({ viewport: { width: 900, height: 700 } });
        const errors = [];
        page.on('pageerror', (error) => errors.push(error.message));
        page.on('console', (message) => {
            if (message.type() === 'error' && !message.location().url.endsWith('/favicon.ico')) errors.push(message.text());
        });
        await page.goto(url);

        // the tabs and the tiles of the first page
        await page.getByRole('tab', { name: 'Wohnzimmer' }).waitFor();
        await page.getByRole('tab', { name: 'Heizung' }).waitFor();
        await button(page, /^Szene.1$/).waitFor();
        assert.ok(await page.getByText('Wohnzimmer', { exact: true }).last().isVisible());

        // a click on a button reaches the host as 112
        await button(page, /^Szene.1$/).click();
        await waitFor(() => fs.readFileSync(log, 'utf8').includes('host: got 112 Bundle[{ID=103, Wert=1}]'), 'the 112 at the host');

        // a value that the host sends (here, its confirmation of a sent value) shows in its display
        const display = page.locator('[ng-init^="DoInit(108,"]');
        await page.request.get(url + '?send=108&wert=23.5');
        await waitFor(async () => (await display.innerText()).trim() === '23.5', 'the value in the display');

        // a page button changes the tab, and "back" returns
        await button(page, 'Heizung').click();
        await waitFor(async () => (await page.getByRole('tab', { name: 'Heizung' }).getAttribute('aria-selected')) === 'true', 'the tab Heizung');
        await button(page, 'Zurück').click();
        await waitFor(async () => (await page.getByRole('tab', { name: 'Wohnzimmer' }).getAttribute('aria-selected')) === 'true', 'the tab Wohnzimmer');

        assert.deepStrictEqual(errors, []);
    } finally {
        await browser.close();
    }
});
